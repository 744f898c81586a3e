/*
 * The functions the players call in their pages. Both players load this file: the fixed layout
 * page (with kitabooHighlight.js and postions.js before it, which define fixedLayout) and the
 * reflowable chapter. A function both players call by the same name is defined once, in the
 * shared section: a fixed layout page answers it from fixedLayout, a reflowable chapter from
 * reflowable (defined in the reflowable section).
 */

// shared ------------------------------------------------------------------------------------

/** Wraps each word of the page body in <span class="kw" data-w="n">, n counting from first in
 * reading order; onWord(span, n) is told of each. Returns the number after the last word. */
function wrapPageWords(first, onWord) {
	var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
	var texts = [];
	while (walker.nextNode()) {
		texts.push(walker.currentNode);
	}
	var n = first;
	texts.forEach(function (text) {
		var parent = text.parentNode;
		if (!/\S/.test(text.nodeValue) || parent.closest('script,style')) {
			return;
		}
		var fragment = document.createDocumentFragment();
		text.nodeValue.split(/(\s+)/).forEach(function (part) {
			if (!part) {
				return;
			}
			if (/^\s+$/.test(part)) {
				fragment.appendChild(document.createTextNode(part));
				return;
			}
			var span = document.createElement('span');
			span.className = 'kw';
			span.setAttribute('data-w', n);
			span.textContent = part;
			if (onWord) {
				onWord(span, n);
			}
			n++;
			fragment.appendChild(span);
		});
		parent.replaceChild(fragment, text);
	});
	return n;
}

/** The reader's selection range, or null when nothing is selected. */
function pageSelectionRange() {
	var selection = window.getSelection();
	if (!selection || !selection.rangeCount || selection.isCollapsed) {
		return null;
	}
	return selection.getRangeAt(0);
}

function pagePlayer() {
	return typeof fixedLayout !== 'undefined' ? fixedLayout : reflowable;
}

function addHighlight() {
	return pagePlayer().addHighlight.apply(null, arguments);
}

function clearHighlight() {
	return pagePlayer().clearHighlight.apply(null, arguments);
}

function getSelectionRange() {
	return pagePlayer().getSelectionRange.apply(null, arguments);
}

function getSelectionRangeForNote() {
	return pagePlayer().getSelectionRangeForNote.apply(null, arguments);
}

function renderAllHighlight() {
	return pagePlayer().renderAllHighlight.apply(null, arguments);
}

function doSearch() {
	return pagePlayer().doSearch.apply(null, arguments);
}

function highlightSearchResult() {
	return pagePlayer().highlightSearchResult.apply(null, arguments);
}

function clearSearch() {
	return pagePlayer().clearSearch.apply(null, arguments);
}

function clearAllElasticSearchResult() {
	return pagePlayer().clearAllElasticSearchResult.apply(null, arguments);
}

// fixed layout ------------------------------------------------------------------------------

if (typeof fixedLayout !== 'undefined') {

	/** The page's own size, from its viewport meta (width=..., height=...). */
	fixedLayout.pageSize = function () {
		var meta = document.querySelector('meta[name="viewport"]');
		var content = meta ? meta.getAttribute('content') : '';
		var width = /width\s*=\s*(\d+)/.exec(content);
		var height = /height\s*=\s*(\d+)/.exec(content);
		return {
			width: width ? parseInt(width[1], 10) : document.body.scrollWidth,
			height: height ? parseInt(height[1], 10) : document.body.scrollHeight
		};
	};

	/** Reports the scale at which the page fits a container of the given size in pixels. */
	window.scaleContentToContainerSize = function (height, width) {
		var size = fixedLayout.pageSize();
		var scale = Math.min(width / size.width, height / size.height);
		ptr.scaleValueForFixedLayout(String(scale));
	};

	/** highlights: a JSON list of {mStartWordId, mEndWordId, backgroundColor, textColor, mNoteData, mIsImportant}. */
	fixedLayout.renderAllHighlight = function (highlights) {
		var list = typeof highlights === 'string' ? JSON.parse(highlights) : highlights;
		(list || []).forEach(function (item) {
			var name = item.mStartWordId + '_' + item.mEndWordId;
			fixedLayout.remove(name);
			fixedLayout.draw(item.mStartWordId, item.mEndWordId, item);
			fixedLayout.noteIcon(name, !!item.mNoteData);
			if (item.mIsImportant) {
				fixedLayout.spansOf(name).forEach(function (span) {
					span.classList.add('kitaboo-important');
				});
			}
		});
	};

	fixedLayout.rangeJson = function (words) {
		return JSON.stringify({start: String(words.start), end: String(words.end)});
	};

	fixedLayout.getSelectionRange = function () {
		var words = fixedLayout.selectedWords();
		if (words) {
			ptr.selectionRange(fixedLayout.rangeJson(words));
		}
	};

	fixedLayout.getSelectionRangeForNote = function () {
		var words = fixedLayout.selectedWords();
		if (words) {
			ptr.selectionRangeForNote(fixedLayout.rangeJson(words), words.text);
		}
	};

	/** range: {start, end}, as getSelectionRange reported it. The player colours it next. */
	fixedLayout.addHighlight = function (range) {
		var r = typeof range === 'string' ? JSON.parse(range) : range;
		var start = parseInt(r.start, 10);
		var end = parseInt(r.end, 10);
		fixedLayout.draw(start, end, null);
		window.getSelection().removeAllRanges();
		ptr.textHighlighted(fixedLayout.textOf(fixedLayout.wordsBetween(start, end)));
	};

	/** colors: {name, textColor, backgroundColor, hasNote, impcolor}. */
	window.editCustomHighlight = function (colors, hasNote, importantColor, removeNoteIcon, removeImportantIcon) {
		fixedLayout.color(colors.name, colors);
		fixedLayout.noteIcon(colors.name, hasNote);
		fixedLayout.spansOf(colors.name).forEach(function (span) {
			span.classList.toggle('kitaboo-important', importantColor === 'importantHighlight');
		});
		ptr.highlightDrawCompleted();
	};

	/** id: a highlight name "start_end" or a range {start, end}. */
	window.getHighlightedText = function (id) {
		var ids;
		try {
			var r = JSON.parse(id);
			ids = [r.start, r.end];
		} catch (e) {
			ids = String(id).split('_');
		}
		ptr.highlightedText(fixedLayout.textOf(fixedLayout.wordsBetween(parseInt(ids[0], 10), parseInt(ids[1], 10))));
	};

	/** A fixed layout page is one page. */
	window.getPageCount = function () {
		ptr.pageCount(1);
	};

	fixedLayout.clearHighlight = function (name) {
		fixedLayout.remove(name);
	};

	/** pageText: the page's text from the search data; the count of matches goes back to the player. */
	fixedLayout.doSearch = function (pageText, text, colors) {
		fixedLayout.clearSearch();
		var runs = fixedLayout.findText(text);
		fixedLayout.markSearch(runs, colors && colors.backgroundColor ? colors.backgroundColor : '#e2b1e2', -1, '');
		ptr.onSearchText(String(runs.length));
	};

	/** Marks every match in color and the current one (counting from 1) in currentColor. */
	fixedLayout.highlightSearchResult = function (text, color, currentColor, current) {
		fixedLayout.clearSearch();
		var runs = fixedLayout.findText(text);
		fixedLayout.markSearch(runs, color, current, currentColor);
		ptr.onSearchText(String(runs.length));
	};

	fixedLayout.clearAllElasticSearchResult = function () {
		fixedLayout.clearSearch();
	};

	/** The player asks for the page count once the page says it is loaded. */
	document.addEventListener('DOMContentLoaded', function () {
		fixedLayout.wrapWords();
		ptr.onPageLoaded();
	});
}

// reflowable
// The functions ReflowablePageFragment calls on a chapter page (helpers kr* are in Bridge.js).
// The names both players call are members of reflowable, which the shared section hands on to.
var reflowable = {};

// ---- navigation
function jumpToPage(range, isHorizontal) {
	var r = krParse(range);
	krScrollToElement(KR.words[+r.start] || KR.words[KR.words.length - 1]);
}

function scrollToLast(direction) {
	if (String(direction).toUpperCase() === 'HORIZONTAL') {
		window.scrollTo(document.body.scrollWidth, 0);
	} else {
		window.scrollTo(0, document.body.scrollHeight);
	}
}

// Lays the chapter out in screen-wide columns (StyleReflowableHorizontal.css) and reports the
// number of pages.
function initHorizontalDirection(isPortrait, isMobile, isFirstPage, isCoverPage) {
	KR.horizontal = true;
	document.documentElement.classList.add('horizontal');
	var count = Math.max(1, Math.ceil(document.body.scrollWidth / window.innerWidth));
	krJava().setHorizontalPageCount(count);
}

function jumpToTOCAnchor(anchor, isHorizontal) {
	krScrollToElement(document.getElementById(anchor));
}

// ---- selection and highlights
function clearSelection() {
	window.getSelection().removeAllRanges();
}

function krDrawHighlight(start, end, color, hasNote) {
	var key = start + '_' + end;
	KR.highlights[key] = { start: +start, end: +end, color: color, note: !!hasNote };
	krWordsBetween(start, end, function (word, i) {
		word.setAttribute('data-hl', key);
		word.style.backgroundColor = color;
		word.classList.toggle('knote', !!hasNote && i === +end);
	});
}

function krRemoveHighlight(key) {
	var h = KR.highlights[key];
	if (!h) {
		return;
	}
	krWordsBetween(h.start, h.end, function (word) {
		word.removeAttribute('data-hl');
		word.style.backgroundColor = '';
		word.classList.remove('knote');
	});
	delete KR.highlights[key];
}

reflowable.clearHighlight = function (range) {
	krRemoveHighlight(range);
};

function clearAllHighlight() {
	Object.keys(KR.highlights).forEach(krRemoveHighlight);
}

// range: {start, end}, the selection the page reported; drawn in the default colour.
reflowable.addHighlight = function (range) {
	var r = krParse(range);
	krDrawHighlight(r.start, r.end, r.backgroundColor || r.color || '#F4D631', false);
	clearSelection();
	krJava().highlightDrawCompleted();
};

function editHighlight(range, hasNote, color, isHorizontal, isMobile, isPortrait) {
	var key = String(range).split('_');
	krRemoveHighlight(range);
	krDrawHighlight(key[0], key[1], color || '#F4D631', hasNote);
	clearSelection();
	krJava().highlightDrawCompleted();
}

reflowable.getSelectionRange = function () {
	var s = krSelection();
	if (s) {
		krJava().selectionRange(JSON.stringify({ start: s.start, end: s.end }));
	}
};

reflowable.getSelectionRangeForNote = function () {
	var s = krSelection();
	if (s) {
		krJava().selectionRangeForNote(JSON.stringify({ start: s.start, end: s.end }), s.text);
	}
};

// highlights: the list HighlightLoadTask makes (mStartWordId, mEndWordId, backgroundColor, mNoteData).
reflowable.renderAllHighlight = function (highlights, isHorizontal, isMobile, isPortrait) {
	krParse(highlights).forEach(function (h) {
		krDrawHighlight(h.mStartWordId, h.mEndWordId, h.backgroundColor, h.mNoteData && h.mNoteData.length > 0);
	});
};

// ---- display settings (classes of Style.css and StyleReflowableHorizontal.css)
function krSetClass(choices, chosen) {
	choices.forEach(function (c) { document.documentElement.classList.remove(c); });
	if (chosen) {
		document.documentElement.classList.add(chosen);
	}
}

// mode: "Night" or "nightMode", "Sepia", anything else is day.
function changeMode(mode) {
	var m = String(mode).toLowerCase();
	krSetClass(['nightMode', 'sepiaMode'], m.indexOf('night') === 0 ? 'nightMode' : m.indexOf('sepia') === 0 ? 'sepiaMode' : null);
}

// "1" left, "2" centre, "3" right, "4" justified.
function setAlignment(value) {
	krSetClass(['alignLeft', 'alignCenter', 'alignRight', 'alignJustify'], { '1': 'alignLeft', '2': 'alignCenter', '3': 'alignRight', '4': 'alignJustify' }[value]);
}

// "textSizeOne" to "textSizeFive".
function setFontSize(value) {
	krSetClass(['textSizeOne', 'textSizeTwo', 'textSizeThree', 'textSizeFour', 'textSizeFive'], value);
	if (KR.horizontal) {
		initHorizontalDirection();
	}
}

// a font family's name (FontFamily: "andada", "lato", "lora", "raleway") for the chapter's text.
function setFontFamily(name) {
	document.body.style.fontFamily = name;
}

function updateimages() {
	Array.prototype.forEach.call(document.images, function (img) {
		img.style.display = 'block';
		img.style.margin = '0 auto';
		img.style.maxHeight = window.innerHeight + 'px';
	});
}

function updateimageWidth() {
	Array.prototype.forEach.call(document.images, function (img) {
		img.style.maxWidth = '100%';
	});
}

// ---- search
function krWordText(word) {
	return word.textContent.toLowerCase().replace(/[^\w\u00C0-\uFFFF'-]/g, '');
}

// The first word of each place where the query's words stand in a row.
function krFind(query) {
	var terms = String(query).toLowerCase().split(/\s+/).map(function (t) { return t.replace(/[^\w\u00C0-\uFFFF'-]/g, ''); }).filter(function (t) { return t; });
	var found = [];
	for (var i = 1; terms.length && i + terms.length - 1 < KR.words.length; i++) {
		var match = true;
		for (var j = 0; j < terms.length && match; j++) {
			match = krWordText(KR.words[i + j]).indexOf(terms[j]) >= 0;
		}
		if (match) {
			found.push({ start: i, end: i + terms.length - 1 });
		}
	}
	return found;
}

function krMarkSearch(query, current) {
	reflowable.clearSearch();
	KR.search = krFind(query);
	KR.search.forEach(function (hit, n) {
		krWordsBetween(hit.start, hit.end, function (word) {
			word.classList.add(n + 1 === current ? 'ksearchCurrent' : 'ksearch');
		});
	});
	krJava().searchCount(KR.search.length);
	var shown = KR.search[(current || 1) - 1];
	if (shown) {
		krScrollToElement(KR.words[shown.start]);
	}
}

reflowable.doSearch = function (pageText, query, isHorizontal) {
	krMarkSearch(query, 0);
};

reflowable.highlightSearchResult = function (query, pageText, range, position) {
	krMarkSearch(query, +position);
};

reflowable.clearSearch = function () {
	Array.prototype.forEach.call(document.querySelectorAll('.ksearch,.ksearchCurrent'), function (word) {
		word.classList.remove('ksearch', 'ksearchCurrent');
	});
	KR.search = [];
};

reflowable.clearAllElasticSearchResult = function () {
	reflowable.clearSearch();
};

// ---- bookmarks and position
function currentPositionForBookMark(isHorizontal) {
	krJava().onBookMarkPageData(JSON.stringify(krVisibleRange()));
}

function stringRet(isHorizontal) {
	var range = JSON.stringify(krVisibleRange());
	var cfi = krCfiOf(krFirstVisibleBlock());
	krJava().currentRangeAndCFIstring(range, cfi);
	krJava().onCFIBookMarkPageData(cfi, range);
}

function jumpToBookmarkWithCFI(cfi, isHorizontal, isHorizontalPaged, isMobile, isPortrait) {
	krScrollToElement(krElementOfCfi(cfi));
}

function jumptobookmark(path) {
	jumpToPage(path);
}

function addBookMarkAnchor(path) {
	KR.bookmarks.push(String(path));
}

// data: the visible range {start, end}; a bookmark whose range starts inside it is drawn.
function isBookmarkAvailableAtCurrentRange(data) {
	var visible = krParse(data);
	for (var i = 0; i < KR.bookmarks.length; i++) {
		var b = krParse(KR.bookmarks[i]);
		if (+b.start >= +visible.start && +b.start <= +visible.end) {
			krJava().drawBookmarkAtCurrentPosition(true, KR.bookmarks[i]);
			return;
		}
	}
	krJava().drawBookmarkAtCurrentPosition(false, JSON.stringify(visible));
}

function isCFIAvailableAtCurrentRange(cfis, isHorizontal, isHorizontalPaged, isMobile, isPortrait) {
	var list = krParse(cfis);
	for (var i = 0; i < list.length; i++) {
		var element = krElementOfCfi(list[i]);
		if (element !== document.documentElement && krVisible(element)) {
			krJava().drawCFIBookmarkAtCurrentPosition(true, list[i]);
			return;
		}
	}
	krJava().drawCFIBookmarkAtCurrentPosition(false, '');
}

function getCurrentVisibleCFIs() {
	var cfis = [];
	Array.prototype.forEach.call(document.body.querySelectorAll('p,h1,h2,h3,h4,h5,h6,li,figure,img'), function (element) {
		if (krVisible(element)) {
			cfis.push(krCfiOf(element));
		}
	});
	if (cfis.length) {
		krJava().getVisibleCfidForPage(cfis.join(','));
	}
}

function getDocumentDetails() {
	krJava().setDocDetails(document.body.scrollHeight, document.body.scrollWidth, 0);
}
// end reflowable

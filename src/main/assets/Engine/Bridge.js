// reflowable
// Page side of the reflowable chapter page (ReflowablePageFragment). The chapter's words are
// numbered from 1 in reading order; a word range {start, end} is what the Java side stores for a
// highlight, a bookmark or the last page. Calls to Java go through the "ReflowablePageFragment"
// interface.
var KR = { words: [], highlights: {}, bookmarks: [], search: [], horizontal: false, scrollTimer: null };

function krJava() {
	return window.ReflowablePageFragment;
}

function krParse(value) {
	return typeof value === 'string' ? JSON.parse(value) : value;
}

// Wraps each word of the body in <span class="kw" data-w="n">, n from 1 (engineInterface.js).
function krWrapWords() {
	wrapPageWords(1, function (span, n) {
		KR.words[n] = span;
	});
}

// The word number at a node: its own word, else the first (or last) word inside it.
function krWordAt(node, last) {
	var element = node.nodeType === 3 ? node.parentNode : node;
	var word = element.closest ? element.closest('.kw') : null;
	if (word) {
		return +word.getAttribute('data-w');
	}
	var inside = element.querySelectorAll ? element.querySelectorAll('.kw') : [];
	return inside.length ? +inside[last ? inside.length - 1 : 0].getAttribute('data-w') : 0;
}

function krSelection() {
	var range = pageSelectionRange();
	if (!range) {
		return null;
	}
	return { start: krWordAt(range.startContainer, false), end: krWordAt(range.endContainer, true), text: window.getSelection().toString(), range: range };
}

function krWordsBetween(start, end, action) {
	for (var i = +start; i <= +end; i++) {
		if (KR.words[i]) {
			action(KR.words[i], i);
		}
	}
}

function krVisible(element) {
	var rect = element.getBoundingClientRect();
	return rect.bottom > 0 && rect.top < window.innerHeight && rect.right > 0 && rect.left < window.innerWidth;
}

// First and last word on screen, {start, end}; {start: 0, end: 0} for a page without words.
function krVisibleRange() {
	var first = 0, last = 0;
	for (var i = 1; i < KR.words.length; i++) {
		if (krVisible(KR.words[i])) {
			if (!first) {
				first = i;
			}
			last = i;
		} else if (first) {
			break;
		}
	}
	return { start: first, end: last };
}

// A position as a CFI-style path of element steps from the document (child n is step 2n).
function krCfiOf(element) {
	var steps = [];
	while (element && element.parentNode && element !== document.documentElement) {
		var index = Array.prototype.indexOf.call(element.parentNode.children, element) + 1;
		steps.unshift(index * 2);
		element = element.parentNode;
	}
	return 'epubcfi(/' + steps.join('/') + ')';
}

function krElementOfCfi(cfi) {
	var path = String(cfi).replace(/^epubcfi\(/, '').replace(/\)$/, '').split('!').pop().split(/[:\[]/)[0];
	var element = document.documentElement;
	path.split('/').forEach(function (step) {
		if (step && element && element.children[step / 2 - 1]) {
			element = element.children[step / 2 - 1];
		}
	});
	return element;
}

// The block holding the first word on screen.
function krFirstVisibleBlock() {
	var range = krVisibleRange();
	return range.start ? KR.words[range.start].closest('p,h1,h2,h3,h4,h5,h6,li,div,figure,img,td') || KR.words[range.start].parentNode : document.body;
}

function krScrollToElement(element) {
	if (!element) {
		return;
	}
	if (KR.horizontal) {
		var left = element.getBoundingClientRect().left + window.scrollX;
		window.scrollTo(Math.floor(left / window.innerWidth) * window.innerWidth, 0);
	} else {
		window.scrollTo(0, element.getBoundingClientRect().top + window.scrollY);
	}
	krJava().OnPageJumpComplete(KR.horizontal ? window.scrollX : window.scrollY);
}

function krOnScrollStop() {
	clearTimeout(KR.scrollTimer);
	KR.scrollTimer = setTimeout(function () {
		krJava().OnScrollStopCallback();
	}, 300);
}

function krOnSelection() {
	clearTimeout(KR.selectionTimer);
	KR.selectionTimer = setTimeout(function () {
		var selection = krSelection();
		if (selection) {
			var rect = selection.range.getBoundingClientRect();
			krJava().selectionRect(selection.text, rect.left, rect.top, rect.right, rect.bottom, rect.width, rect.height);
		}
	}, 300);
}

function krOnClick(event) {
	var link = event.target.closest('a[href]');
	if (link) {
		event.preventDefault();
		var href = link.getAttribute('href');
		var external = /^https?:/i.test(href);
		krJava().onLinkClick(external, external ? href : link.href);
		return;
	}
	if (event.target.tagName === 'IMG') {
		krJava().onLinkClick(false, event.target.getAttribute('src'));
		return;
	}
	var word = event.target.closest('.kw[data-hl]');
	if (word) {
		var key = word.getAttribute('data-hl').split('_');
		if (word.classList.contains('knote')) {
			krJava().noteTaped(key[0], key[1]);
		} else {
			var text = [];
			krWordsBetween(key[0], key[1], function (w) { text.push(w.textContent); });
			krJava().highlightTaped(text.join(' '), key[0], key[1], event.clientX, event.clientY);
		}
	}
}

function krInit() {
	if (!krJava() || !document.body) {
		return;
	}
	krWrapWords();
	window.addEventListener('scroll', krOnScrollStop);
	document.addEventListener('selectionchange', krOnSelection);
	document.addEventListener('click', krOnClick);
	krJava().setDocDetails(document.body.scrollHeight, document.body.scrollWidth, 0);
}

document.addEventListener('DOMContentLoaded', krInit);
// end reflowable

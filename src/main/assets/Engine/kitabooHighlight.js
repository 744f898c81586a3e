/*
 * Fixed layout pages: words and highlights.
 * Every word of the page body is wrapped once in <span class="kw" data-w="n">, n counting from 0
 * in reading order. A highlight is the run of words from start to end, named "start_end"; its
 * words carry data-hl="start_end". Only fixed layout pages load this file, so fixedLayout tells
 * the shared functions of engineInterface.js that the page is a fixed layout page.
 */
var fixedLayout = {};

fixedLayout.wrapWords = function () {
	if (document.body.hasAttribute('data-words')) {
		return;
	}
	var count = wrapPageWords(0);
	document.body.setAttribute('data-words', count);
};

fixedLayout.words = function () {
	return Array.prototype.slice.call(document.querySelectorAll('span.kw'));
};

fixedLayout.wordsBetween = function (start, end) {
	return fixedLayout.words().filter(function (span) {
		var id = parseInt(span.getAttribute('data-w'), 10);
		return id >= start && id <= end;
	});
};

fixedLayout.textOf = function (spans) {
	return spans.map(function (span) {
		return span.textContent;
	}).join(' ');
};

/** The words the reader has selected: {start, end, text}, or null when nothing is selected. */
fixedLayout.selectedWords = function () {
	var range = pageSelectionRange();
	if (!range) {
		return null;
	}
	var spans = fixedLayout.words().filter(function (span) {
		return range.intersectsNode(span);
	});
	if (spans.length === 0) {
		return null;
	}
	return {
		start: parseInt(spans[0].getAttribute('data-w'), 10),
		end: parseInt(spans[spans.length - 1].getAttribute('data-w'), 10),
		text: window.getSelection().toString().trim()
	};
};

fixedLayout.spansOf = function (name) {
	return Array.prototype.slice.call(document.querySelectorAll('span.kw[data-hl="' + name + '"]'));
};

/** Draws the words start..end as the highlight "start_end" in the given colours. */
fixedLayout.draw = function (start, end, colors) {
	var name = start + '_' + end;
	fixedLayout.wordsBetween(start, end).forEach(function (span) {
		span.classList.add('kitaboo-highlight');
		span.setAttribute('data-hl', name);
	});
	fixedLayout.color(name, colors);
	return name;
};

fixedLayout.color = function (name, colors) {
	fixedLayout.spansOf(name).forEach(function (span) {
		if (colors && colors.backgroundColor) {
			span.style.backgroundColor = colors.backgroundColor;
		}
		if (colors && colors.textColor) {
			span.style.color = colors.textColor;
		}
	});
};

/** Shows or removes the note icon after the last word of the highlight. */
fixedLayout.noteIcon = function (name, hasNote) {
	var icon = document.querySelector('span.kitaboo-note[data-hl="' + name + '"]');
	if (!hasNote) {
		if (icon) {
			icon.parentNode.removeChild(icon);
		}
		return;
	}
	var spans = fixedLayout.spansOf(name);
	if (icon || spans.length === 0) {
		return;
	}
	icon = document.createElement('span');
	icon.className = 'kitaboo-note';
	icon.setAttribute('data-hl', name);
	icon.textContent = '\u270E';
	var last = spans[spans.length - 1];
	last.parentNode.insertBefore(icon, last.nextSibling);
};

fixedLayout.remove = function (name) {
	fixedLayout.noteIcon(name, false);
	fixedLayout.spansOf(name).forEach(function (span) {
		span.classList.remove('kitaboo-highlight', 'kitaboo-important');
		span.removeAttribute('data-hl');
		span.style.backgroundColor = '';
		span.style.color = '';
	});
};

/** Marks each run of words matching the search text; returns the runs found. */
fixedLayout.findText = function (text) {
	var wanted = String(text || '').toLowerCase().split(/\s+/).filter(function (w) {
		return w.length > 0;
	});
	var words = fixedLayout.words();
	var found = [];
	if (wanted.length === 0) {
		return found;
	}
	for (var i = 0; i + wanted.length <= words.length; i++) {
		var match = true;
		for (var j = 0; j < wanted.length && match; j++) {
			match = words[i + j].textContent.toLowerCase().indexOf(wanted[j]) !== -1;
		}
		if (match) {
			found.push(words.slice(i, i + wanted.length));
		}
	}
	return found;
};

fixedLayout.markSearch = function (runs, color, current, currentColor) {
	runs.forEach(function (run, index) {
		run.forEach(function (span) {
			if (!span.hasAttribute('data-search')) {
				span.setAttribute('data-search', span.style.backgroundColor);
			}
			span.classList.add('kitaboo-search');
			span.style.backgroundColor = index + 1 === current ? currentColor : color;
		});
	});
};

fixedLayout.clearSearch = function () {
	Array.prototype.slice.call(document.querySelectorAll('span.kitaboo-search')).forEach(function (span) {
		span.classList.remove('kitaboo-search');
		span.style.backgroundColor = span.getAttribute('data-search');
		span.removeAttribute('data-search');
	});
};

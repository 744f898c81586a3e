/*
 * Fixed layout pages: where things are on the page. Reports a text selection with its rectangle,
 * a tap on a highlight with its position and a tap on a note icon to the player through the
 * bridge "ptr". Needs kitabooHighlight.js.
 */
fixedLayout.selectionTimer = null;

/** The rectangle the selection covers, in page pixels: {left, top, right, bottom}. */
fixedLayout.selectionRect = function () {
	var selection = window.getSelection();
	var rects = selection.getRangeAt(0).getClientRects();
	var box = selection.getRangeAt(0).getBoundingClientRect();
	var first = rects.length > 0 ? rects[0] : box;
	var last = rects.length > 0 ? rects[rects.length - 1] : box;
	return {
		left: box.left + window.scrollX,
		top: box.top + window.scrollY,
		right: box.right + window.scrollX,
		bottom: box.bottom + window.scrollY,
		minX: first.left + window.scrollX,
		maxX: last.right + window.scrollX
	};
};

document.addEventListener('selectionchange', function () {
	clearTimeout(fixedLayout.selectionTimer);
	fixedLayout.selectionTimer = setTimeout(function () {
		var words = fixedLayout.selectedWords();
		if (!words) {
			return;
		}
		var r = fixedLayout.selectionRect();
		ptr.selectionRect(words.text, r.left, r.top, r.right, r.bottom, r.minX, r.maxX);
	}, 300);
});

document.addEventListener('click', function (event) {
	var target = event.target;
	var note = target.closest ? target.closest('span.kitaboo-note') : null;
	if (note) {
		var ids = note.getAttribute('data-hl').split('_');
		ptr.noteTaped(ids[0], ids[1]);
		return;
	}
	var word = target.closest ? target.closest('span.kitaboo-highlight') : null;
	if (word && window.getSelection().isCollapsed) {
		var name = word.getAttribute('data-hl');
		var ids = name.split('_');
		var spans = fixedLayout.spansOf(name);
		var box = spans[0].getBoundingClientRect();
		var end = spans[spans.length - 1].getBoundingClientRect();
		ptr.highlightTaped(ids[0], ids[1], fixedLayout.textOf(spans),
			Math.round(box.left + window.scrollX), Math.round(box.top + window.scrollY),
			Math.round(end.right - box.left), Math.round(end.bottom - box.top),
			Math.round(event.pageX), Math.round(event.pageY));
	}
});

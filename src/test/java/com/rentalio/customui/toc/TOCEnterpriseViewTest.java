/*
 * Checks that TOCEnterpriseView flattens a tree of TableOfContentVO entries into one list.
 * Children are placed right after their parent and indented, and a tap passes the tapped entry to
 * the listener given at construction.
 */
package com.rentalio.customui.toc;

import android.widget.TextView;

import com.rentalio.epubreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class TOCEnterpriseViewTest {

	private static TableOfContentVO entry(String title, String folio) {
		TableOfContentVO vo = new TableOfContentVO();
		vo.setTitle(title);
		vo.setFolioID(folio);
		return vo;
	}

	@Test
	public void listsChildrenIndentedUnderTheirParentAndATapReportsThatEntry() {
		TableOfContentVO chapter = entry("Chapter 1", "1");
		TableOfContentVO section = entry("Section 1.1", "3");
		chapter.getChildren().add(section);
		TableOfContentVO chapter2 = entry("Chapter 2", "9");
		ArrayList<TableOfContentVO> roots = new ArrayList<TableOfContentVO>();
		roots.add(chapter);
		roots.add(chapter2);
		// A one-element array lets the anonymous listener record the entry, since a captured local
		// must be effectively final.
		final TableOfContentVO[] tapped = new TableOfContentVO[1];

		TOCEnterpriseView view = new TOCEnterpriseView(RuntimeEnvironment.getApplication(), roots,
				new TOCEnterpriseView.TocItemClickListener() {
					@Override
					public void onTocItemClick(TableOfContentVO item) {
						tapped[0] = item;
					}
				});

		// Three rows in all: Chapter 1, then Section 1.1 at position 1, then Chapter 2 at position
		// 2.
		assertEquals(3, view.getAdapter().getCount());
		assertSame(section, view.getAdapter().getItem(1));
		assertSame(chapter2, view.getAdapter().getItem(2));
		TextView childTitle = (TextView) view.getAdapter().getView(1, null, view).findViewById(R.id.txttocname);
		TextView rootTitle = (TextView) view.getAdapter().getView(2, null, view).findViewById(R.id.txttocname);
		// Root rows have no left padding; any positive padding on the child counts as its indent.
		assertEquals(0, rootTitle.getPaddingLeft());
		assertEquals(true, childTitle.getPaddingLeft() > 0);
		// The page column shows the entry's folio ID, here "3".
		assertEquals("3", ((TextView) view.getAdapter().getView(1, null, view).findViewById(R.id.txtpageno)).getText().toString());

		// Position and id 1 select Section 1.1, the child row.
		view.performItemClick(null, 1, 1);
		assertSame(section, tapped[0]);
	}
}

/*
 * Drives PenToolOverlay with synthetic touch events and checks what it reports to the listener on
 * GlobalDataManager and what it draws. overlayAtZoom prepares an enabled overlay for page 3 at a
 * given zoom scale and installs a listener that collects finished strokes into drawn. stroke then
 * feeds one down event, a chosen number of moves and one up event. The tests show that stored
 * points are the screen points divided by the zoom, that a stroke carries the page folio, and that
 * a stroke with too few points is dropped.
 */
package com.rentalio.bookreader.views.pentool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.PentoolVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PenToolOverlayTest {

    /**
     * Strokes passed to onPenDrawCompleted; JUnit builds a new test object for each test method,
     * so the list starts empty every time.
     */
    private final ArrayList<PentoolVO> drawn = new ArrayList<PentoolVO>();

    private PenToolOverlay overlayAtZoom(float zoom) {
        PDFPage page = new PDFPage();
        page.setPageID(3);
        page.setFolioID("3");
        PenToolOverlay overlay = new PenToolOverlay(RuntimeEnvironment.getApplication());
        overlay.setPage(page);
        overlay.setView(new View(RuntimeEnvironment.getApplication()));
        overlay.enable();
        overlay.setZoomScale(zoom);
        // Finished strokes reach the test through the GlobalDataManager singleton, not through the
        // overlay itself.
        GlobalDataManager.getInstance().setPenMarkerEventListner(new PenMarkerEventListner() {
            public void onPenSelectedForDeletion(PentoolVO pentoolVO) {
            }

            public void onPenDrawCompleted(PentoolVO pentoolVO) {
                drawn.add(pentoolVO);
            }

            public void onPenUndoCompleted(PentoolVO pentoolVO) {
            }
        });
        return overlay;
    }

    /**
     * The down is at (300, 200), and move i is at x 300 + 10 * i, so with 7 moves the last move
     * lands on x 370, the same x as the up.
     */
    private static void stroke(PenToolOverlay overlay, int moves) {
        overlay.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        for (int i = 1; i <= moves; i++) {
            overlay.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300 + 10 * i, 200, 0));
        }
        overlay.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 370, 200, 0));
    }

    @Test
    public void aStrokeIsKeptInPageUnitsAndReportedWithThePageFolio() {
        // At zoom 2 the down at (300, 200) is stored as (150, 100), and the seventh move at x 370
        // is stored at index 7 as 185. So the down is point 0 and each move adds one point.
        stroke(overlayAtZoom(2f), 7);
        assertEquals(1, drawn.size());
        assertEquals(150, drawn.get(0).getPointarray().get(0).x);
        assertEquals(100, drawn.get(0).getPointarray().get(0).y);
        assertEquals(185, drawn.get(0).getPointarray().get(7).x);
        assertEquals("3", drawn.get(0).getFolioID());
    }

    @Test
    public void aStrokeOfFewerThanEightPointsIsNotReported() {
        // Six moves give seven points from the down and the moves, one fewer than the eight that
        // the next test shows are reported.
        stroke(overlayAtZoom(1f), 6);
        assertEquals(0, drawn.size());
    }

    /** A stroke of eight points is reported, so it is drawn on the page as well. */
    @Test
    public void aReportedStrokeOfEightPointsIsDrawn() {
        PenToolOverlay overlay = overlayAtZoom(1f);
        stroke(overlay, 7);
        assertEquals(1, drawn.size());
        final int[] paths = {0};
        // The Canvas subclass counts drawPath calls instead of painting, so the test sees how many
        // paths the overlay draws for its one stored stroke.
        overlay.drawOverlay(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                paths[0]++;
            }
        });
        assertEquals(1, paths[0]);
    }
}

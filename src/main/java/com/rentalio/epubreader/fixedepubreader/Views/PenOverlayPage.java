/*
 * Lays two drawing overlays over a two-page fixed-layout spread and records, stores and repaints
 * pen strokes in page units, using the size of secondWebView as the scale. Each touch goes through
 * an overlay's onTouchEvent, which uses a root-view hit test to pick the page and current page. It
 * then calls handlePenEvent. That method builds currentPath on down and move, finishes and
 * broadcasts it on up, and in pen delete mode hit-tests stored markers into the shared selection
 * list. Each onDraw merges database markers with currentPath, then scales and paints them. Both
 * overlays read and write the owner's fields, so whichever overlay was touched last decides the
 * folio, path and timer the other one sees.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentalio.bookreader.utils.DialogUtils2;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.ReaderSession;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.epubreader.datamodel.PageInfo;
import com.rentalio.epubreader.fixedepubreader.Interfaces.WebViewCallback;
import com.rentalio.epubreader.fixedepubreader.readermanager.FixedReaderManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PenOverlayPage extends RecyclerView.ViewHolder implements IDestroyable, WebViewCallback {
    /**
     * Private and static, so one value is shared by every page holder and read through
     * getSharedIndex.
     */
    private static int sharedIndex;
    /**
     * Its width and height drive computeScale, and its top offset shifts every stroke's y
     * coordinate in both overlays.
     */
    public FixedEpubWebView secondWebView;
    public FixedEpubWebView firstWebView;
    public MarkerOverlayView firstMarkerOverlay;
    public PenOverlayView secondPenOverlay;
    /**
     * Holds the last result of computeScale, updated only when the reference size and the view
     * size are both known.
     */
    float scaleFactor;
    /**
     * Runs the delayed marker swaps and takes the ticks of ClearTimerTask; destroy removes
     * everything still queued on it.
     */
    Handler handler;
    public View focusedOverlay;
    /**
     * Static reference page size shared by all holders; -1 means unknown, which makes computeScale
     * return 1.0.
     */
    private static float pageHeightRef = -1;
    private static float pageWidthRef = -1;
    /**
     * Working list that MarkerOverlayView.onDraw builds and then publishes as firstPageMarkers.
     */
    private ArrayList<PentoolVO> secondPageMarkers;
    /**
     * List painted by MarkerOverlayView; handlePenEvent empties it when that overlay is touched.
     */
    private ArrayList<PentoolVO> firstPageMarkers;
    /**
     * List painted by PenOverlayView; handlePenEvent empties it when that overlay is touched.
     */
    private ArrayList<PentoolVO> activeMarkers;
    /**
     * Working list that PenOverlayView.onDraw builds and then publishes as activeMarkers.
     */
    private ArrayList<PentoolVO> cachedMarkers;
    private WebViewCallback listener;
    /**
     * Stroke being drawn, or in delete mode a one-point probe at the touch; both overlays read and
     * replace it.
     */
    private PentoolVO currentPath;
    /**
     * Page picked by the last touch; each onDraw merges markers only while it is non-null.
     */
    private PageInfo currentPage;
    /**
     * Pages of the spread: index 0 belongs to MarkerOverlayView and index 1 to PenOverlayView.
     */
    private PageInfo[] folios;
    /**
     * The pen color, scale and thickness fields hold the values copied in by the setters; each
     * ACTION_DOWN refreshes color and thickness from GlobalDataManager.
     */
    private String penColor;
    private float penScale;
    private int penThickness;
    /**
     * Folio of the overlay touched last; together with pageIndex and documentId it keys every
     * database read and stamps new strokes.
     */
    private String currentFolioId;
    private long pageIndex;
    private long documentId;
    private View activeWebView;
    private Context context;
    /**
     * Used negated as the phase of the dashed selection border.
     */
    private float dashPhase;
    /**
     * At most one timer per holder; it ticks every 100 ms while a selected stroke is shown in
     * delete mode.
     */
    private Timer clearTimer;
    private ClearTimerTask clearTask;
    public View touchedMarkerView;
    public View touchedOverlay;
    /**
     * Applied to the canvas only when they form a rectangle with positive width and height.
     */
    private int clipLeft, clipTop, clipRight, clipBottom;

    public static int getSharedIndex() {
        return sharedIndex;
    }

    /**
     * On mobile devices, or with any page mode other than 2, it goes through reloadMarkers and
     * clears the loading flag at once. Otherwise it finds the web view registered for folioId.
     * After a delay on the handler it installs the list as firstPageMarkers (100 ms) when that
     * view is page.secondWebView, or as activeMarkers (500 ms) when it is not, and repaints the
     * matching overlay of page. The fields written belong to this holder, while the overlays
     * repainted belong to page. A null or empty list schedules nothing.
     */
    public synchronized void applyPageMarkers(ArrayList<PentoolVO> markers, String folioId, PenOverlayPage page) {

        if (Utils.isDeviceTypeMobile(context) || ReaderSession.getInstance().getPageMode() != 2) {
            reloadMarkers(markers, page.firstMarkerOverlay);
            GlobalDataManager.getInstance().setPagesLoading(false);

        } else {

            // folioId must be registered in the page holder; a missing entry gives null, and the
            // equals call below then throws a NullPointerException.
            WebView firstPage = GlobalDataManager.getInstance().getPageHolder().get(folioId);
            if (firstPage.equals(page.secondWebView)) {
                if (markers != null && markers.size() > 0) {
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            // The list may be changed by others during the delay, so its size is
                            // checked again when the runnable runs.
                            if (markers != null && markers.size() > 0) {
                                firstPageMarkers = new ArrayList<PentoolVO>();
                                // The new list is replaced at once, so firstPageMarkers ends up as
                                // the caller's own list object.
                                firstPageMarkers = markers;
                                if (page.firstMarkerOverlay != null) {
                                    page.firstMarkerOverlay.invalidate();
                                }
                            }

                        }
                    }, 100);
                }

            } else {

                if (markers != null && markers.size() > 0) {
                    handler.postDelayed(new Runnable() {
                        public void run() {

                            if (markers != null && markers.size() > 0) {
                                activeMarkers = new ArrayList<PentoolVO>();
                                // As above, activeMarkers ends up as the caller's list itself.
                                activeMarkers = markers;
                                if (page.secondPenOverlay != null) {
                                    page.secondPenOverlay.invalidate();
                                }

                            }

                        }
                    }, 500);
                }
                // In this branch the loading flag is cleared right away, before the delayed swap
                // runs; the branch above does not clear it.
                GlobalDataManager.getInstance().setPagesLoading(false);
            }

        }

    }

    /**
     * The passed list only acts as a trigger: when it is non-empty, firstPageMarkers is reloaded
     * from the database after 100 ms for the pageIndex, currentFolioId and documentId held at run
     * time. The result is not taken from the list. A null or empty list leaves the old markers in
     * place, and view is repainted only when it is non-null.
     */
    public synchronized void reloadMarkers(final ArrayList<PentoolVO> markers, final View view) {
        handler.postDelayed(new Runnable() {
            public void run() {

                if (markers != null && markers.size() > 0) {
                    firstPageMarkers = new ArrayList<PentoolVO>();
                    firstPageMarkers = DatabaseManager.getInstance(context).getAllPenMarkersByPage(pageIndex, currentFolioId, documentId);
                    if (view != null) {
                        view.invalidate();
                    }
                }
            }
        }, 100);
    }

    /**
     * Only passes the item view to RecyclerView.ViewHolder. No field is set here, so handler,
     * context, folios and the views stay null until they are assigned.
     */
    protected PenOverlayPage(View itemView) {
        super(itemView);
    }

    // Ticks while pen delete mode is active and stops itself once it is left.
    class ClearTimerTask extends TimerTask {

        /**
         * Runs on the timer thread. Once delete mode has ended it cancels and drops the owner's
         * timer and task, so the next startClearTimer makes fresh ones. Message 0 is still posted
         * to handler on every tick, including that last one.
         */
        @Override
        public void run() {
            if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                clearTimer.cancel();
                clearTimer.purge();
                clearTimer = null;
                clearTask = null;
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Hands the current stroke to the listeners registered with GlobalDataManager; a null path is
     * skipped, and any exception they throw is printed and swallowed so touch handling goes on.
     */
    public synchronized void broadcastPenDraw() {
        try {
            if (currentPath != null) {
                GlobalDataManager.getInstance().broadcastPenDrawListner(currentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the reference page size inside the second web view and keeps the smaller ratio, so the
     * whole page stays visible. Example: a view of 800x1200 against a reference of 400x500 gives
     * width ratio 2.0 and height ratio 2.4, so the scale is 2.0. While the view has no size yet,
     * or no reference size is known, it returns 1.0 and leaves scaleFactor at its last value.
     */
    private float computeScale() {
        float scale = 1.0f;

        if (pageWidthRef > 0 && pageHeightRef > 0 && secondWebView.getHeight() > 0 && secondWebView.getWidth() > 0) {
            float wScale = secondWebView.getWidth() / pageWidthRef;
            float hScale = secondWebView.getHeight() / pageHeightRef;

            scale = Math.min(wScale, hScale);
            scaleFactor = scale;
            return scale;
        } else {

            return scale;
        }

    }

    /**
     * This and the other WebViewCallback methods forward to listener and do nothing when it is
     * null.
     */
    @Override
    public void onHighlightSelected(HighlightVO highlightVO) {
        if (listener != null)
            listener.onHighlightSelected(highlightVO);
    }

    @Override
    public void onSelectionRect(String text, float left, float top, float right, float bottom, float contentWidth, float contentHeight) {
        if (listener != null)
            listener.onSelectionRect(text, left, top, right, bottom, contentWidth, contentHeight);
    }

    @Override
    public void highlightDrawCompleted(HighlightVO highlightVO) {

        if (listener != null)
            listener.highlightDrawCompleted(highlightVO);
    }

    /**
     * The scale is recomputed before forwarding, so penScale follows the size of the newly
     * rendered view; without a listener the scale update is skipped too.
     */
    @Override
    public void onPageRendered(IPage page, WebView webView) {
        if (listener != null) {
            float scale = computeScale();
            setScale(scale);
            listener.onPageRendered(page, webView);
        }
    }

    @Override
    public void onPageChanged(IPage page, WebView webView) {
        if (listener != null)
            listener.onPageChanged(page, webView);
    }

    @Override
    public void onHighlightMoved(HighlightVO highlightVO, float left, float top, float right, float bottom) {
        if (listener != null)
            listener.onHighlightMoved(highlightVO, left, top, right, bottom);
    }

    @Override
    public void onLoaded() {
        if (listener != null)
            listener.onLoaded();
    }

    /**
     * Only stores the value; the drawing and touch code calls computeScale directly instead of
     * reading penScale.
     */
    public void setScale(float scale) {
        penScale = scale;
    }

    /**
     * Called on every ACTION_DOWN with the global pen size, so a change made mid-stroke takes
     * effect on the next stroke.
     */
    public void setThickness(int thickness) {
        penThickness = thickness;
    }

    public void setColor(String color) {
        penColor = color;
    }

    /**
     * Stops the delete-mode timer and drops every queued handler callback and message, including
     * the delayed marker swaps, so none of them runs after the holder is released.
     */
    @Override
    public void destroy() {
        if (clearTimer != null) {
            clearTimer.cancel();
            clearTimer.purge();
            clearTimer = null;
            clearTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Overlay for the page at folios[1]; it paints activeMarkers. owner must be set before the
     * first draw or touch, since every method dereferences it.
     */
    public class PenOverlayView extends View {
        PenOverlayPage owner;

        public PenOverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Starts a timer only when the owner has none: it fires at once and then every 100 ms.
         * Because the field is the owner's, this overlay and MarkerOverlayView share a single
         * timer. It goes away through ClearTimerTask when delete mode ends, or through destroy.
         */
        private void startClearTimer() {
            if (owner.clearTimer == null) {
                owner.clearTask = owner.new ClearTimerTask();
                owner.clearTimer = new Timer();
                owner.clearTimer.schedule(owner.clearTask, 0, 100);
            }
        }

        /**
         * First rebuilds the marker list while a page is set, then clips, scales and draws each
         * marker, adding a dashed red box around each one selected for deletion.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            synchronized (canvas) {

                if (owner.currentPage != null) {
                    {
                        // In pen mode, and unless clear-all was pressed, the list is rebuilt from
                        // saved markers plus the stroke in progress.
                        if ((GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) && !SDKManager.getInstance().isClearAllClicked()) {
                            // After an orientation change with no stroke in progress, the cached
                            // list is reused instead of querying again. The null currentPath added
                            // here is skipped by the null check in the draw loop. This overlay
                            // leaves the orientation flag set.
                            if (GlobalDataManager.getInstance().isOrientationchanged() && owner.currentPath == null) {
                                if (owner.cachedMarkers != null) {
                                    owner.cachedMarkers.add(owner.currentPath);
                                    owner.activeMarkers = owner.cachedMarkers;
                                    owner.currentPage.setPentools(owner.activeMarkers);
                                }

                            } else {
                                // Each draw builds a fresh list from the database, so saved
                                // strokes are not added twice. currentPath, possibly null, goes
                                // last so the live stroke is drawn on top.
                                owner.cachedMarkers = new ArrayList<PentoolVO>();
                                owner.cachedMarkers.addAll(DatabaseManager.getInstance(owner.context).getAllPenMarkersByPage(owner.pageIndex, owner.currentFolioId, owner.documentId));
                                owner.cachedMarkers.add(owner.currentPath);
                                owner.activeMarkers = owner.cachedMarkers;
                                owner.currentPage.setPentools(owner.activeMarkers);
                            }
                        } else {
                            // Outside pen mode, the live stroke is appended to the existing cache
                            // only once, guarded by contains.
                            if(owner.currentPath!=null &&owner.currentPage!=null)
                            {
                                if (owner.cachedMarkers != null) {
                                    if (!owner.cachedMarkers.contains(owner.currentPath)) {
                                        owner.cachedMarkers.add(owner.currentPath);
                                    }
                                } else {
                                    owner.cachedMarkers = new ArrayList<PentoolVO>();
                                    owner.cachedMarkers.add(owner.currentPath);
                                }

                                // The same list object becomes both activeMarkers and the page's
                                // pentools.
                                owner.activeMarkers = owner.cachedMarkers;
                                owner.currentPage.setPentools(owner.activeMarkers);
                            }

                        }

                    }
                }
                // Once the owner holds clip bounds, drawing is limited to them, whatever the
                // stroke coordinates are.
                if (owner.clipRight > owner.clipLeft && owner.clipBottom > owner.clipTop) {
                    canvas.clipRect(owner.clipLeft, owner.clipTop, owner.clipRight, owner.clipBottom);
                }
                ArrayList<PentoolVO> markers = new ArrayList<PentoolVO>();
                // The empty list is replaced at once; markers is activeMarkers itself.
                markers = owner.activeMarkers;

                if (canvas != null && markers != null && markers.size() > 0) {

                    // Computed once per draw; it is 1.0 until both the reference size and the view
                    // size are known.
                    float scale = owner.computeScale();

                    for (int i = 0; i < markers.size(); i++) {

                        PentoolVO marker = markers.get(i);
                        if (marker != null) {
                            // Markers whose mode is "D" are not drawn.
                            if (!"D".equals(marker.getMode())) {

                                ArrayList<Point> arr = new ArrayList<Point>();
                                for (int x = 0; x < marker.getPointarray().size(); x++) {
                                    Point p = new Point();
                                    // x is kept and y is moved down by the web view's top divided
                                    // by scale, so after the path is scaled the offset is exactly
                                    // the top in pixels. Example: top 120 and scale 2 turn stored
                                    // point (100, 50) into (100, 110), which draws at (200, 220).
                                    // The cast truncates the sum.
                                    p.set(marker.getPointarray().get(x).x, (int) (marker.getPointarray().get(x).y + (owner.secondWebView.getTop() / scale)));
                                    arr.add(p);
                                }

                                Path p = marker.arrayToPath(arr);
                                Path penPath = new Path();

                                Matrix mat2 = new Matrix();
                                mat2.setScale(scale, scale);

                                // addPath with the matrix scales a copy into view pixels and
                                // leaves the marker's path untouched.
                                penPath.addPath(p, mat2);

                                RectF bounds = new RectF();
                                // These pixel bounds are used only to place the selection box.
                                penPath.computeBounds(bounds, true);
                                Paint paint1 = new Paint();
                                paint1.setStyle(Paint.Style.STROKE);
                                paint1.setStrokeJoin(Paint.Join.ROUND);
                                paint1.setStrokeCap(Paint.Cap.ROUND);
                                paint1.setAntiAlias(true);
                                paint1.setDither(true);
                                // The thickness is used in view pixels and is not multiplied by
                                // scale, so line width does not follow the page scale.
                                paint1.setStrokeWidth((float) marker.getThickness());
                                try {
                                    // Colors are accepted with or without a leading "#". An
                                    // unparseable string makes parseColor throw, and a null color
                                    // throws on contains; both end in the fixed fallback below.
                                    if (marker.getColor().contains("#"))
                                        paint1.setColor(Color.parseColor(marker.getColor()));
                                    else {
                                        paint1.setColor(Color.parseColor("#" + marker.getColor()));
                                    }
                                } catch (Exception e) {
                                    paint1.setColor(Color.parseColor("#010002"));
                                }

                                canvas.drawPath(penPath, paint1);

                                // The selection box is drawn only in delete mode with a non-empty
                                // selection, matching entries by PentoolVO.equals.
                                if (GlobalDataManager.getInstance().isInPenDeleteMode()
                                        && GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {

                                    for (final PentoolVO currentMarker : GlobalDataManager.getInstance().getSelectedPenPathVos()) {

                                        if (currentMarker.equals(marker)) {
                                            // The stroke has already been drawn, so reusing paint1
                                            // for the box does not change it.
                                            paint1.setColor(Color.RED);
                                            paint1.setStrokeWidth(owner.context.getResources().getDimension(R.dimen.pentool_selected_border_stroke_width));
                                            paint1.setStyle(Paint.Style.STROKE);
                                            // A dash pattern of four equal intervals taken from a
                                            // dimension resource, offset by the negated dashPhase.
                                            paint1.setPathEffect(new DashPathEffect(new float[]{owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size)}, -owner.dashPhase));

                                            RectF selectedRect = new RectF();
                                            // Padding around the stroke comes from the medium pen
                                            // size: above 12 gives 13, above 3 up to 12 gives 8,
                                            // otherwise 3. Example: a size of 10 gives 8, so
                                            // bounds (50, 60, 150, 90) become the box (42, 52,
                                            // 158, 98).
                                            int lineWidth = 3;
                                            if (GlobalDataManager.getInstance().getMediumPenSize() > 12) {
                                                lineWidth = 13;
                                            } else if (GlobalDataManager.getInstance().getMediumPenSize() > 3) {
                                                lineWidth = 8;
                                            }
                                            selectedRect.bottom = bounds.bottom + lineWidth;
                                            selectedRect.left = bounds.left - lineWidth;
                                            selectedRect.right = bounds.right + lineWidth;
                                            selectedRect.top = bounds.top - lineWidth;

                                            canvas.drawRect(selectedRect, paint1);
                                            // Called on every draw that shows a box;
                                            // startClearTimer ignores the call while a timer
                                            // already exists.
                                            startClearTimer();
                                        }
                                    }
                                }

                            }
                        }

                    }
                }
            }
        }

        /**
         * Depth-first search that returns the first non-ViewGroup view whose global visible rect
         * contains the point. Children are tried in index order, so an earlier child wins over a
         * later one that overlaps it. A ViewGroup is never returned itself, and null means nothing
         * matched.
         */
        private View findViewAt(View view, int x, int y) {

            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View foundView = findViewAt(parent.getChildAt(i), x, y);
                    if (foundView != null) {
                        return foundView;
                    }
                }
            } else {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                if (rect.contains(x, y)) {
                    return view;
                }
            }
            return null;
        }

        /**
         * When the leaf under the raw touch point is a PenOverlayView, it is stored as
         * touchedOverlay. The first-page flag is set to true for firstMarkerOverlay and to false
         * for secondPenOverlay, and is left as it was for any other view. Each findViewAt call
         * walks the whole view tree.
         */
        private void handleOverlayTouch(MotionEvent ev) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();

            if (findViewAt(getRootView(), x, y) != null && findViewAt(getRootView(), x, y) instanceof PenOverlayView) {
                owner.touchedOverlay = (PenOverlayView) findViewAt(getRootView(), x, y);
                if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.firstMarkerOverlay)) {
                    FixedReaderManager.getInstance().setFirstPageSelected(true);
                } else if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.secondPenOverlay)) {
                    FixedReaderManager.getInstance().setFirstPageSelected(false);
                }
            }
        }

        /**
         * Updates which page is touched, closes a sticky note in sticky-note mode, and in pen mode
         * routes the event by the folio of the current stroke. It returns false in every path, so
         * the event is never reported as consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // The touch point is recorded globally in every mode, before any other step.
            GlobalDataManager.getInstance().setCurrentTouchedPoint(event);
            if (findViewAt(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null) {
                if (findViewAt(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof MarkerOverlayView) {
                    owner.touchedMarkerView = (MarkerOverlayView) findViewAt(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                }
            }
            handleOverlayTouch(event);
            // With the first page selected, secondWebView and folios[0] become active; otherwise
            // it is firstWebView and folios[1]. This branch needs folios to hold two entries.
            if (FixedReaderManager.getInstance().isFirstPageSelected()) {
                owner.activeWebView = owner.secondWebView;
                owner.currentPage = owner.folios[0];
            } else {
                owner.activeWebView = owner.firstWebView;
                owner.currentPage = owner.folios[1];
            }
            // The chosen page is published to ReaderSession in every mode.
            ReaderSession.getInstance().setCurrentPage(owner.currentPage);

            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                // The y distance is measured from the web view's top and taken as an absolute
                // value. Example: y 100 with top 150 gives 50.
                int y = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), y);
            }

            {
                if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
                    return false;
                }
                // When a stroke with points exists and it belongs to folios[1], it continues here.
                // If it belongs to the other page and delete mode is off, only DOWN and UP are
                // handled: DOWN starts a new path on this page, and UP broadcasts the path as it
                // stands. Move events are dropped.
                if (owner.currentPath != null && owner.currentPath.getPointarray() != null && owner.currentPath.getPointarray().size() > 0) {
                    // When either folio id is null, the event skips this routing and goes to the
                    // checks below.
                    if (owner.currentPath.getFolioID() != null && owner.folios[1].getFolioID() != null) {
                        if (owner.currentPath.getFolioID().equals(owner.folios[1].getFolioID())) {
                            handlePenEvent(event);
                        } else if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                        owner.currentPath = new PentoolVO();
                                        handlePenEvent(event);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP: {
                                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                        owner.broadcastPenDraw();
                                    }
                                }
                                break;

                                default:
                                    break;
                            }
                            return false;
                        }
                    }
                    // In delete mode the probe path is claimed for this page before the hit test
                    // runs.
                    if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                        owner.currentPath.setFolioID(owner.folios[1].getFolioID());
                        handlePenEvent(event);
                    }

                    // A path that still has no folio id is passed on to handlePenEvent.
                    if (owner.currentPath.getFolioID() == null &&
                            GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
                        handlePenEvent(event);
                    }
                } else {
                    // With no path, or a path with no points, the event goes straight to
                    // handlePenEvent, which starts a new stroke on ACTION_DOWN.
                    handlePenEvent(event);
                }
                return false;
            }
        }

        /**
         * First works out which overlay is under the finger. That sets currentFolioId, tells the
         * other web view the folio, sets focusedOverlay and empties that overlay's painted list,
         * so its next onDraw rebuilds it. It then starts, extends or finishes a stroke, or in
         * delete mode hit-tests stored markers.
         */
        private synchronized void handlePenEvent(MotionEvent event) {

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if (findViewAt(getRootView(), x, y) != null && findViewAt(getRootView(), x, y) instanceof PenOverlayView) {
                owner.touchedOverlay = (PenOverlayView) findViewAt(getRootView(), x, y);
                if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.firstMarkerOverlay)) {
                    owner.currentFolioId = owner.folios[0].getFolioID();
                    owner.secondWebView.setCurrentFolioId(owner.currentFolioId);
                    owner.focusedOverlay = owner.firstMarkerOverlay;
                    // Emptying the list here means the saved strokes return on the next draw only
                    // if onDraw reloads them, which happens in pen mode.
                    owner.firstPageMarkers = new ArrayList<PentoolVO>();
                } else if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.secondPenOverlay)) {
                    owner.currentFolioId = owner.folios[1].getFolioID();
                    owner.firstWebView.setCurrentFolioId(owner.currentFolioId);
                    owner.focusedOverlay = owner.secondPenOverlay;
                    owner.activeMarkers = new ArrayList<PentoolVO>();

                }
            }
            Point currentPoint = new Point();


            // In delete mode every marker stored for this page and folio is read on each event,
            // and the hit test below picks from them.
            ArrayList<PentoolVO> pageMarkers = new ArrayList<PentoolVO>();
            if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                pageMarkers = DatabaseManager.getInstance(owner.context).getAllPenMarkersByPage(owner.pageIndex, owner.currentFolioId, owner.documentId);
            }

            // Note that a fresh currentPoint is filled on every branch that needs one; it is not
            // carried over between events.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    owner.setColor(GlobalDataManager.getInstance().getPenColor());
                    owner.setThickness(GlobalDataManager.getInstance().getPenSize());
                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                        owner.currentPath = new PentoolVO();
                        // Strokes drawn in review mode are marked as submitted; all others are
                        // marked as not submitted.
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            owner.currentPath.setIsSubmitted(true);
                        } else {
                            owner.currentPath.setIsSubmitted(false);
                        }
                        owner.currentPath.setCreatedbyME(true);
                        float scale = owner.computeScale();
                        // Converts view pixels to page units, the inverse of onDraw's mapping.
                        // Example: touch (300, 520), top 120 and scale 2 give absoluteY 400 and
                        // the point (150, 200); onDraw maps it back to (300, 520). x is truncated
                        // while y is rounded, and a touch above the top is mirrored by abs.
                        int absoluteY = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                        currentPoint.set((int) (event.getX() / scale), Math.round(((absoluteY) / scale)));
                        owner.currentPath.setMode("N");
                        owner.currentPath.addPointsToPointArray(currentPoint);
                        owner.currentPath.setColor(owner.penColor);
                        owner.currentPath.setThickness(owner.penThickness);
                        // The page id from currentPage is only provisional; on ACTION_UP it is
                        // replaced with the folio id.
                        owner.currentPath.setPageId("" + owner.currentPage.getPageID());
                        owner.currentPath.setFolioID(owner.currentFolioId);
                        // Outside review mode, the path is added to its own pen collection when
                        // that collection exists.
                        if (!GlobalDataManager.getInstance().isReviewMode()) {
                            if (owner.currentPath.getPenColl() != null) {
                                owner.currentPath.getPenColl().add(owner.currentPath);
                            }
                        }
                    } else {

                        for (int i = 0; i < pageMarkers.size(); i++) {
                            PentoolVO model = pageMarkers.get(i);
                            // In review mode, and only when the probe path belongs to the folio
                            // just resolved, the first marker whose bounds contain the touch is
                            // toggled in the selection. The loop then stops.
                            if (GlobalDataManager.getInstance().isReviewMode()) {
                                if (owner.currentPath != null && owner.currentPath.getFolioID() != null && owner.currentPath.getFolioID().equals(owner.currentFolioId)) {
                                    Path p = model.arrayToPath(model.getPointarray());
                                    RectF bounds = new RectF();
                                    Point point = new Point((int) ((event.getX() / owner.computeScale())), Math.round(Math.abs(Math.round(event.getY() - owner.secondWebView.getTop())) / owner.computeScale()));
                                    p.computeBounds(bounds, true);
                                    if (bounds.contains(point.x, point.y)) {
                                        if (!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(model)) {
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);
                                        } else {
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().remove(model);
                                        }
                                        break;
                                    }
                                }
                            } else if (model.isCreatedbyME()) {
                                Path p = model.arrayToPath(model.getPointarray());
                                RectF bounds = new RectF();
                                float scale = owner.computeScale();
                                int absoluteY = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                                currentPoint.set((int) (event.getX() / scale), Math.round((absoluteY / scale)));
                                owner.currentPath = new PentoolVO();
                                owner.currentPath.addPointsToPointArray(currentPoint);
                                p.computeBounds(bounds, true);
                                // The stored path is in page units with no top offset, and it is
                                // compared with the touch in page units. Example: bounds (100,
                                // 150)-(200, 250) contain the touch (150, 200) from the example
                                // above.
                                if (bounds.contains(currentPoint.x, currentPoint.y)) {
                                    // For a submitted marker, an associated class gets an error
                                    // dialog and the selection stays unchanged; otherwise the
                                    // marker is selected. The loop stops in both cases.
                                    boolean assoc = GlobalDataManager.getInstance().isClassAssociated();
                                    if (model.isSubmitted()) {
                                        if (assoc) {
                                            // submitted so dont allow delete
                                            DialogUtils2.showMessage(new View(owner.context), 0, owner.context, "", owner.context.getString(R.string.submitted_pentool_error), null);
                                        } else {
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);

                                        }
                                        // The loop stops at the first hit.
                                        break;
                                    } else {
                                        // An unsubmitted marker is always added to the selection.
                                        // When the resource flag is set, it is also broadcast to
                                        // the selection listeners at once. The loop stops at this
                                        // first hit either way.
                                        if(owner.context.getResources().getBoolean(R.bool.pentool_delete_automatically)) {

                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);

                                              GlobalDataManager.getInstance().broadcastPenSelectedListner(model);
                                            break;
                                        }else{
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);

                                        }
                                        break;


                                    }

                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // A stroke is finished only outside delete mode and only when a path exists.
                    if (owner.currentPath != null && !GlobalDataManager.getInstance().isInPenDeleteMode()) {

                        // The timestamp is set before the length check, so it is also stamped on
                        // strokes that are then dropped.
                        owner.currentPath.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());

                        // A stroke with fewer than 4 points is only logged: it is not broadcast
                        // and the view is not repainted. Example: DOWN followed by two MOVEs gives
                        // 3 points and is not sent.
                        if (owner.currentPath.getPointarray().size() < 4) {
                            Log.d("savePenData less than 2", "" + owner.currentPath.getPointarray().size());
                        } else {
                            // The stroke is finally keyed by currentFolioId, or by folios[1] when
                            // that id is null or empty; the page id takes the same value.
                            if (owner.currentFolioId != null && !owner.currentFolioId.isEmpty()) {
                                owner.currentPath.setPageId("" + owner.currentFolioId);
                                owner.currentPath.setFolioID(owner.currentFolioId);
                            } else {
                                owner.currentPath.setPageId("" + owner.folios[1].getFolioID());
                                owner.currentPath.setFolioID(owner.folios[1].getFolioID());
                            }

                            Path p = owner.currentPath.arrayToPath(owner.currentPath.getPointarray());
                            RectF bounds = new RectF();
                            p.computeBounds(bounds, true);
                            // The area of the bounding box in page units is stored. Example:
                            // bounds 50 wide and 20 high give 1000.
                            owner.currentPath.setPentoolPathArea(bounds.width() * bounds.height());
                            // The broadcast comes before invalidate, and the next onDraw merges
                            // the stroke with the saved markers.
                            owner.broadcastPenDraw();
                            invalidate();

                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves add points in page units, using the same mapping as ACTION_DOWN. The
                    // view repaints only once the path has more than 2 points, and a move with no
                    // path from an earlier DOWN is ignored.
                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

                        Point point = new Point();

                        float scale = owner.computeScale();
                        int absoluteY = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                        point.set((int) (event.getX() / scale), Math.round((absoluteY / scale)));
                        if (owner.currentPath != null) {
                            owner.currentPath.addPointsToPointArray(point);
                            if (owner.currentPath.getPointarray().size() > 2) {
                                invalidate();
                            }
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Mirrors PenOverlayView for the page at folios[0]. It paints firstPageMarkers and uses
     * secondPageMarkers as its working list. It also clears the orientation flag after reusing
     * that list, skips markers with a null mode, and checks the folios length and null before
     * indexing in its touch handler.
     */
    public class MarkerOverlayView extends View {
        PenOverlayPage owner;

        public MarkerOverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        /**
         * Writes the same owner fields as PenOverlayView, so whichever overlay shows a selection
         * first starts the one shared timer.
         */
        private void startClearTimer() {
            if (owner.clearTimer == null) {
                owner.clearTask = owner.new ClearTimerTask();
                owner.clearTimer = new Timer();
                owner.clearTimer.schedule(owner.clearTask, 0, 100);
            }
        }

        /**
         * Same two phases as PenOverlayView: it rebuilds secondPageMarkers while a page is set,
         * then clips, scales and paints firstPageMarkers with the selection boxes.
         */
        @Override
        protected synchronized void onDraw(Canvas canvas) {
            synchronized (canvas) {

                if (owner.currentPage != null) {
                    {
                        if ((GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) && !SDKManager.getInstance().isClearAllClicked()) {
                            // After an orientation change with no stroke in progress, the cached
                            // list is reused and the global flag is cleared, so later draws query
                            // the database again.
                            if (GlobalDataManager.getInstance().isOrientationchanged() && owner.currentPath == null) {
                                if (owner.secondPageMarkers != null) {
                                    owner.secondPageMarkers.add(owner.currentPath);
                                    owner.firstPageMarkers = owner.secondPageMarkers;
                                    owner.currentPage.setPentools(owner.firstPageMarkers);
                                    GlobalDataManager.getInstance().setOrientationchanged(false);
                                }

                            } else {
                                // Each pen-mode draw rebuilds the list from the database and
                                // appends currentPath, which may be null.
                                owner.secondPageMarkers = new ArrayList<PentoolVO>();
                                owner.secondPageMarkers.addAll(DatabaseManager.getInstance(owner.context).getAllPenMarkersByPage(owner.pageIndex, owner.currentFolioId, owner.documentId));
                                owner.secondPageMarkers.add(owner.currentPath);
                                owner.firstPageMarkers = owner.secondPageMarkers;
                                owner.currentPage.setPentools(owner.firstPageMarkers);
                            }
                        } else {

                            // Outside pen mode the live stroke is appended to the working list
                            // with no contains check.
                            if (owner.currentPath != null && owner.currentPage != null) {
                                if (owner.secondPageMarkers != null) {
                                    owner.secondPageMarkers.add(owner.currentPath);
                                } else {
                                    owner.secondPageMarkers = new ArrayList<PentoolVO>();
                                    owner.secondPageMarkers.add(owner.currentPath);
                                }

                                owner.firstPageMarkers = owner.secondPageMarkers;
                                owner.currentPage.setPentools(owner.firstPageMarkers);
                            }
                        }

                    }
                }
                // Clipping follows the same rule as PenOverlayView: it applies only to a rectangle
                // with positive size.
                if (owner.clipRight > owner.clipLeft && owner.clipBottom > owner.clipTop) {
                    canvas.clipRect(owner.clipLeft, owner.clipTop, owner.clipRight, owner.clipBottom);
                }
                ArrayList<PentoolVO> markers = new ArrayList<PentoolVO>();
                // markers becomes firstPageMarkers itself, not a copy.
                markers = owner.firstPageMarkers;

                if (canvas != null && markers != null && markers.size() > 0) {

                    float scale = owner.computeScale();

                    for (int i = 0; i < markers.size(); i++) {
                        // Entries with a null mode are skipped here, as well as null entries.
                        if (markers.get(i) != null && markers.get(i).getMode() != null) {

                            PentoolVO marker = markers.get(i);
                            if (marker != null) {
                                if (!"D".equals(marker.getMode())) {

                                    ArrayList<Point> arr = new ArrayList<Point>();
                                    for (int x = 0; x < marker.getPointarray().size(); x++) {
                                        Point p = new Point();
                                        // Same mapping as PenOverlayView: y is moved down by top
                                        // divided by scale before the path is scaled by scale.
                                        p.set(marker.getPointarray().get(x).x, (int) (marker.getPointarray().get(x).y + (owner.secondWebView.getTop() / scale)));
                                        arr.add(p);
                                    }

                                    Path p = marker.arrayToPath(arr);
                                    Path penPath = new Path();

                                    Matrix mat2 = new Matrix();
                                    mat2.setScale(scale, scale);

                                    penPath.addPath(p, mat2);

                                    RectF bounds = new RectF();
                                    penPath.computeBounds(bounds, true);

                                    Paint paint1 = new Paint();
                                    paint1.setStyle(Paint.Style.STROKE);
                                    paint1.setStrokeJoin(Paint.Join.ROUND);
                                    paint1.setStrokeCap(Paint.Cap.ROUND);
                                    paint1.setAntiAlias(true);
                                    paint1.setDither(true);
                                    // Styling matches PenOverlayView: rounded joins and caps, and
                                    // a width taken from the marker's thickness without scaling.
                                    paint1.setStrokeWidth((float) marker.getThickness());
                                    try {
                                        // A missing "#" is added before parsing; any failure gives
                                        // the fixed fallback color.
                                        if (marker.getColor().contains("#"))
                                            paint1.setColor(Color.parseColor(marker.getColor()));
                                        else {
                                            paint1.setColor(Color.parseColor("#" + marker.getColor()));
                                        }
                                    } catch (Exception e) {
                                        paint1.setColor(Color.parseColor("#010002"));
                                    }

                                    canvas.drawPath(penPath, paint1);

                                    // Boxes are drawn only in delete mode with a non-empty
                                    // selection, and only for entries equal to this marker.
                                    if (GlobalDataManager.getInstance().isInPenDeleteMode()
                                            && GlobalDataManager.getInstance().getSelectedPenPathVos().size() > 0) {

                                        for (final PentoolVO currentMarker : GlobalDataManager.getInstance().getSelectedPenPathVos()) {

                                            if (currentMarker.equals(marker)) {
                                                paint1.setColor(Color.RED);
                                                paint1.setStrokeWidth(owner.context.getResources().getDimension(R.dimen.pentool_selected_border_stroke_width));
                                                paint1.setStyle(Paint.Style.STROKE);
                                                paint1.setPathEffect(new DashPathEffect(new float[]{owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                    owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                    owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size),
                                                    owner.context.getResources().getDimension(R.dimen.pentool_selected_border_size)}, -owner.dashPhase));

                                                RectF selectedRect = new RectF();
                                                // Padding is 13, 8 or 3 depending on whether the
                                                // medium pen size is above 12, above 3, or neither.
                                                int lineWidth = 3;
                                                if (GlobalDataManager.getInstance().getMediumPenSize() > 12) {
                                                    lineWidth = 13;
                                                } else if (GlobalDataManager.getInstance().getMediumPenSize() > 3) {
                                                    lineWidth = 8;
                                                }
                                                selectedRect.bottom = bounds.bottom + lineWidth;
                                                selectedRect.left = bounds.left - lineWidth;
                                                selectedRect.right = bounds.right + lineWidth;
                                                selectedRect.top = bounds.top - lineWidth;

                                                canvas.drawRect(selectedRect, paint1);
                                                // Repeated calls do nothing while the shared timer
                                                // exists.
                                                startClearTimer();
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Same depth-first leaf search as in PenOverlayView: the first matching child in index
         * order wins, and null means no match.
         */
        private View findViewAt(View view, int x, int y) {

            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View foundView = findViewAt(parent.getChildAt(i), x, y);
                    if (foundView != null) {
                        return foundView;
                    }
                }
            } else {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                if (rect.contains(x, y)) {
                    return view;
                }
            }
            return null;
        }

        /**
         * Acts only when the leaf under the point is a MarkerOverlayView. It sets the first-page
         * flag to true for firstMarkerOverlay and to false for secondPenOverlay.
         */
        private void handleOverlayTouch(MotionEvent ev) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();

            if (findViewAt(getRootView(), x, y) != null && findViewAt(getRootView(), x, y) instanceof MarkerOverlayView) {
                owner.touchedOverlay = (MarkerOverlayView) findViewAt(getRootView(), x, y);
                if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.firstMarkerOverlay)) {
                    FixedReaderManager.getInstance().setFirstPageSelected(true);
                } else if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.secondPenOverlay)) {
                    FixedReaderManager.getInstance().setFirstPageSelected(false);
                }
            }
        }

        /**
         * Same routing as PenOverlayView but keyed on folios[0], and every path returns false.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            GlobalDataManager.getInstance().setCurrentTouchedPoint(event);
            if (findViewAt(getRootView(), (int) event.getRawX(), (int) event.getRawY()) != null) {
                if (findViewAt(getRootView(), (int) event.getRawX(), (int) event.getRawY()) instanceof MarkerOverlayView) {
                    owner.touchedMarkerView = (MarkerOverlayView) findViewAt(getRootView(), (int) event.getRawX(), (int) event.getRawY());
                }
            }
            handleOverlayTouch(event);
            if (FixedReaderManager.getInstance().isFirstPageSelected()) {
                owner.activeWebView = owner.secondWebView;
                owner.currentPage = owner.folios[0];
            } else {
                owner.activeWebView = owner.firstWebView;
                // When folios has only one entry, currentPage keeps its previous value instead of
                // reading index 1.
                if (owner.folios.length > 1) {
                    owner.currentPage = owner.folios[1];
                }

            }
            ReaderSession.getInstance().setCurrentPage(owner.currentPage);

            if (GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.STICKYNOTE) {
                // Same absolute distance from the web view's top as in PenOverlayView.
                int y = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                GlobalDataManager.getInstance().closeStickyNoteOverLay(event.getX(), y);
            }

            {
                if (GlobalDataManager.getInstance().getCurrMode() != GlobalDataManager.PlayerState.PEN_ENABLE) {
                    return false;
                }
                // folios must be non-null before the routing below reads folios[0]; otherwise the
                // event goes straight to handlePenEvent.
                if (owner.currentPath != null && owner.currentPath.getPointarray() != null && owner.currentPath.getPointarray().size() > 0 && owner.folios != null) {
                    if (owner.currentPath.getFolioID() != null && owner.folios[0].getFolioID() != null) {
                        // A stroke on this page continues. A stroke from the other page has its
                        // DOWN restarted here and its UP broadcast when delete mode is off.
                        if (owner.currentPath.getFolioID().equals(owner.folios[0].getFolioID())) {
                            handlePenEvent(event);
                        } else if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                        owner.currentPath = new PentoolVO();
                                        handlePenEvent(event);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP: {
                                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                                        owner.broadcastPenDraw();
                                    }
                                }
                                break;

                                default:
                                    break;
                            }
                            return false;
                        }
                    }
                    // In delete mode the probe path is claimed for folios[0] before the hit test
                    // runs.
                    if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                        owner.currentPath.setFolioID(owner.folios[0].getFolioID());
                        handlePenEvent(event);
                    }

                    if (owner.currentPath.getFolioID() == null &&
                            GlobalDataManager.getInstance().getCurrMode() == GlobalDataManager.PlayerState.PEN_ENABLE) {
                        handlePenEvent(event);
                    }
                } else {
                    // With no stroke, or no points yet, handlePenEvent handles the event, starting
                    // a new stroke on ACTION_DOWN.
                    handlePenEvent(event);
                }
                return false;
            }
        }

        /**
         * Same steps as PenOverlayView.handlePenEvent, but the focus step only reacts to a
         * MarkerOverlayView under the finger.
         */
        private synchronized void handlePenEvent(MotionEvent event) {

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            if (findViewAt(getRootView(), x, y) != null && findViewAt(getRootView(), x, y) instanceof MarkerOverlayView) {
                owner.touchedOverlay = (MarkerOverlayView) findViewAt(getRootView(), x, y);
                if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.firstMarkerOverlay)) {
                    owner.currentFolioId = owner.folios[0].getFolioID();
                    owner.secondWebView.setCurrentFolioId(owner.currentFolioId);
                    owner.focusedOverlay = owner.firstMarkerOverlay;
                    // This overlay's painted list is emptied; its next onDraw refills it.
                    owner.firstPageMarkers = new ArrayList<PentoolVO>();
                } else if (owner.touchedOverlay != null && owner.touchedOverlay.equals(owner.secondPenOverlay)) {
                    owner.currentFolioId = owner.folios[1].getFolioID();
                    owner.firstWebView.setCurrentFolioId(owner.currentFolioId);
                    owner.focusedOverlay = owner.secondPenOverlay;
                    owner.activeMarkers = new ArrayList<PentoolVO>();

                }
            }
            Point currentPoint = new Point();


            // Delete mode reads the markers for the folio just resolved above, and the hit test
            // below picks from them.
            ArrayList<PentoolVO> pageMarkers = new ArrayList<PentoolVO>();
            if (GlobalDataManager.getInstance().isInPenDeleteMode()) {
                // The markers read are those of the folio resolved above, at the same page index
                // and document.
                pageMarkers = DatabaseManager.getInstance(owner.context).getAllPenMarkersByPage(owner.pageIndex, owner.currentFolioId, owner.documentId);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    owner.setColor(GlobalDataManager.getInstance().getPenColor());
                    owner.setThickness(GlobalDataManager.getInstance().getPenSize());
                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {
                        owner.currentPath = new PentoolVO();
                        // Strokes drawn in review mode are marked as submitted; all others are
                        // not.
                        if (GlobalDataManager.getInstance().isReviewMode()) {
                            owner.currentPath.setIsSubmitted(true);
                        } else {
                            owner.currentPath.setIsSubmitted(false);
                        }

                        owner.currentPath.setCreatedbyME(true);

                        float scale = owner.computeScale();
                        // Converts view pixels to page units in the same way: the distance from
                        // the web view's top is taken as an absolute value, and both axes are
                        // divided by scale.
                        int absoluteY = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                        currentPoint.set((int) (event.getX() / scale), Math.round(((absoluteY) / scale)));
                        owner.currentPath.setMode("N");
                        owner.currentPath.addPointsToPointArray(currentPoint);
                        owner.currentPath.setColor(owner.penColor);
                        owner.currentPath.setThickness(owner.penThickness);
                        owner.currentPath.setPageId("" + owner.currentPage.getPageID());
                        owner.currentPath.setFolioID(owner.currentFolioId);
                        if (!GlobalDataManager.getInstance().isReviewMode()) {
                            if (owner.currentPath.getPenColl() != null) {
                                owner.currentPath.getPenColl().add(owner.currentPath);
                            }
                        }
                    } else {

                        for (int i = 0; i < pageMarkers.size(); i++) {
                            PentoolVO model = pageMarkers.get(i);
                            // In review mode the first marker hit toggles its selection, but only
                            // while the probe path belongs to the resolved folio.
                            if (GlobalDataManager.getInstance().isReviewMode()) {
                                if (owner.currentPath != null && owner.currentPath.getFolioID() != null && owner.currentPath.getFolioID().equals(owner.currentFolioId)) {
                                    Path p = model.arrayToPath(model.getPointarray());
                                    RectF bounds = new RectF();
                                    Point point = new Point((int) ((event.getX() / owner.computeScale())), Math.round(Math.abs(Math.round(event.getY() - owner.secondWebView.getTop())) / owner.computeScale()));
                                    p.computeBounds(bounds, true);
                                    if (bounds.contains(point.x, point.y)) {
                                        if (!GlobalDataManager.getInstance().getSelectedPenPathVos().contains(model)) {
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);
                                        } else {
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().remove(model);
                                        }
                                        break;
                                    }
                                }
                            } else if (model.isCreatedbyME()) {
                                Path p = model.arrayToPath(model.getPointarray());
                                RectF bounds = new RectF();
                                float scale = owner.computeScale();
                                int absoluteY = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                                currentPoint.set((int) (event.getX() / scale), Math.round((absoluteY / scale)));
                                owner.currentPath = new PentoolVO();
                                owner.currentPath.addPointsToPointArray(currentPoint);
                                p.computeBounds(bounds, true);
                                if (bounds.contains(currentPoint.x, currentPoint.y)) {
                                    boolean assoc = GlobalDataManager.getInstance().isClassAssociated();
                                    // A submitted marker with an associated class shows the error
                                    // dialog; otherwise it is selected. The loop stops at the
                                    // first hit.
                                    if (model.isSubmitted()) {
                                        if (assoc) {
                                            // submitted so dont allow delete
                                            DialogUtils2.showMessage(new View(owner.context), 0, owner.context, "", owner.context.getString(R.string.submitted_pentool_error), null);
                                        } else {
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);

                                        }
                                        break;
                                    } else {
                                        // An unsubmitted marker is selected, and it is also
                                        // broadcast at once when the resource flag is set.
                                        if(owner.context.getResources().getBoolean(R.bool.pentool_delete_automatically)) {

                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);

                                            GlobalDataManager.getInstance().broadcastPenSelectedListner(model);
                                            break;
                                        }else{
                                            GlobalDataManager.getInstance().getSelectedPenPathVos().add(model);

                                        }
                                        break;

                                    }

                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (owner.currentPath != null && !GlobalDataManager.getInstance().isInPenDeleteMode()) {

                        owner.currentPath.setDateTime(com.rentalio.commons.utils.Utils.getDateTime());

                        // Strokes under 4 points are only logged and are not broadcast.
                        if (owner.currentPath.getPointarray().size() < 4) {
                            Log.d("savePenData less than 2", "" + owner.currentPath.getPointarray().size());
                        } else {
                            // The fallback folio for this overlay is folios[0].
                            if (owner.currentFolioId != null && !owner.currentFolioId.isEmpty()) {
                                owner.currentPath.setPageId("" + owner.currentFolioId);
                                owner.currentPath.setFolioID(owner.currentFolioId);
                            } else {
                                owner.currentPath.setPageId("" + owner.folios[0].getFolioID());
                                owner.currentPath.setFolioID(owner.folios[0].getFolioID());
                            }

                            Path p = owner.currentPath.arrayToPath(owner.currentPath.getPointarray());
                            RectF bounds = new RectF();
                            p.computeBounds(bounds, true);
                            // The bounding-box area in page units is stored before the broadcast
                            // and the repaint.
                            owner.currentPath.setPentoolPathArea(bounds.width() * bounds.height());
                            owner.broadcastPenDraw();
                            invalidate();

                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!GlobalDataManager.getInstance().isInPenDeleteMode()) {

                        Point point = new Point();

                        float scale = owner.computeScale();
                        int absoluteY = Math.abs(Math.round(event.getY() - owner.secondWebView.getTop()));
                        point.set((int) (event.getX() / scale), Math.round((absoluteY / scale)));
                        // A move with no current path is ignored, and the view repaints only once
                        // the path has more than 2 points.
                        if (owner.currentPath != null) {
                            owner.currentPath.addPointsToPointArray(point);
                            if (owner.currentPath.getPointarray().size() > 2) {
                                invalidate();
                            }
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }

}

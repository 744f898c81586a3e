/*
 * Lays out one or more book pages side by side inside the zoomable layout and forwards zoom,
 * layout and player events to each page. loadPages adds a LinearLayout child and fills it with one
 * PageView per PDFPage. endGesture and the player callbacks find the pages through getChildAt(0),
 * and the player callbacks do not check for a missing child, so loadPages must run first. Page
 * sizes are fetched once per position on a background task and cached in pageSizes, after which a
 * page renders at once. Settling a zoom passes each page its view's bounds, and layout passes it
 * the current scale.
 */
package com.rentalio.bookreader.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalio.bookreader.listener.PageActionListener;
import com.rentalio.bookreader.renderer.ExecutableTask;
import com.rentalio.bookreader.renderer.PageView;
import com.rentalio.bookreader.utils.BookmarkView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;

public class ZoomablePage extends PageZoomLayout implements
        PlayerStateChangedListener {

    private int loaderColor;
    /**
     * Set to each page in turn by loadPages and read by createPageView through setData, so it must
     * be assigned before each call.
     */
    public PDFPage currentPage;
    private PageView pageView;
    private KitabooFixedBook book;
    /**
     * Sizes keyed by zero-based page position and kept across loadPages calls on this view; only
     * nonzero sizes are stored.
     */
    private final SparseArray<PointF> pageSizes = new SparseArray<PointF>();

    public ZoomablePage(Context context, AttributeSet attr, int defStyle,
                        PageActionListener listener) {
        super(context, attr, defStyle, listener);
    }

    public ZoomablePage(Context context, AttributeSet attr,
                        PageActionListener listener) {

        super(context, attr, listener);
    }

    public ZoomablePage(Context context, PageActionListener listener) {
        super(context, listener);
    }

    public void setLoaderColor(int color) {
        loaderColor = color;
    }

    /**
     * Each call adds another LinearLayout child, while the callbacks below always use child 0, the
     * first one added.
     */
    public void loadPages(Context ctx, int horizontalPosition, PDFPage[] pdfpages,
                          BookmarkView bookmarkView, KitabooFixedBook book, boolean isLoadingIntoHQ) {
        LinearLayout ll = new LinearLayout(ctx);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        ll.setLayoutParams(lp);
        addView(ll);
        this.book = book;
        // Freshly allocated and never filled here, so every entry is null and each page is created
        // with the HQ flag off and no bitmap.
        Bitmap[] hQ = new Bitmap[pdfpages.length];
        for (int i = 0; i < pdfpages.length; i++) {
            try {
                // createPageView reads currentPage, so it is set before the call.
                currentPage = pdfpages[i];
                // Page IDs are treated as one-based, so page ID 1 maps to position 0.
                final PageView pv = createPageView(ctx,
                        pdfpages[i].getPageID() - 1, pdfpages.length,
                        isLoadingIntoHQ && hQ[i] != null, hQ[i], bookmarkView);
                // Equal weight gives every page the same share of the LinearLayout, which lays
                // children out horizontally by default.
                pv.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        1.0F));
                ll.addView(pv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the view at once with its loader showing; rendering starts immediately when the size
     * is cached, otherwise when the sizing task finishes.
     */
    private PageView createPageView(final Context ctx, final int position,
                                    final int totalPages, final boolean isLoadingIntoHQ,
                                    final Bitmap submitHQBitmap, BookmarkView bookmarkView) {
        final PageView pageView = new PageView(ctx, bookmarkView);
        pageView.setData(currentPage, book);
        final PointF preComputedSize = pageSizes
                .get(position);
        pageView.showLoading(position);
        if (preComputedSize == null) {

            final ExecutableTask<Void, Void, PointF> sizingTask = new ExecutableTask<Void, Void, PointF>() {
                @Override
                public int getPriority() {
                    return 3;
                }

                @Override
                protected PointF doInBackground(Void... params) {
                    PointF pointF = null;
                    try {

                        pointF = GlobalDataManager.getInstance()
                                .getPageSize(position);
                    } catch (Exception e) {
                        // fall back to an empty size
                        pointF = new PointF();
                    }
                    return pointF;

                }

                @Override
                protected void onPostExecute(PointF result) {
                    super.onPostExecute(result);
                    if (result.x != 0 || result.y != 0)
                        pageSizes
                                .put(position, result);
                    // Renders only if the view still reports this position when the task finishes;
                    // in that case even a 0x0 result is passed on.
                    if (pageView.getPage() == position)
                        pageView.renderPageWhenMemoryFree(position, result, totalPages,
                                isLoadingIntoHQ, submitHQBitmap);
                }
            };
            pageView.setSizingTask(sizingTask);
            // Below API 11 the task runs with a null executor; from 11 on it goes to the urgent
            // shared pool.
            if (Build.VERSION.SDK_INT < 11) {
                sizingTask.runOn(null, new Void[]{null});
            } else {
                sizingTask.runOn(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT,
                        new Void[]{null});
            }

        } else {
            pageView.renderPageWhenMemoryFree(position, preComputedSize, totalPages,
                    isLoadingIntoHQ, submitHQBitmap);
        }
        return pageView;
    }

    @Override
    protected void onSettle(View v) {
        GlobalDataManager.getInstance().setZoomInProgress(false);
        ViewGroup vg = (ViewGroup) v;
        int i = 0;
        while (vg != null && i < vg.getChildCount()) {
            // Exact class comparison, so subclasses of PageView are skipped here and in the loops
            // below.
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) {
                    pv.setHQ(new Rect(v.getLeft(), v.getTop(), v.getRight(),
                            v.getBottom()));
                    pv.postInvalidate();
                }
            }
            i++;
        }
    }

    @Override
    protected void onLayoutChild(View v) {
        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) {
                    pv.setScaleInfo(getmScale());
                }
            }

        }
    }

    public void endGesture() {
        // Clears each page's image in the container from loadPages; unlike the player callbacks,
        // it does nothing if that container is absent.
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; vg != null && i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.clearPageImage();
            }
        }
    }

    @Override
    public void playerStateChanged() {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) {
                    if ((pv.getAssetsViewGroup() != null) &&
                            (pv.getAssetsViewGroup().getHighlightManager() != null)) {
                        {
                            pv.getAssetsViewGroup().getHighlightManager().invalidateView();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void playerPageRefresh() {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.stopHelper();
            }
        }

    }

    @Override
    public void playerAudioSyncRefresh(String linkToHighlight, boolean isShowHighlight) {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.highlightText(linkToHighlight, isShowHighlight);
            }
        }

    }

    @Override
    public void playerAudioSyncAdd(LinkVO linkAudioSyncInfo) {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.handleLink(linkAudioSyncInfo);
            }
        }

    }

    @Override
    public void AudioPageRefresh(boolean status) {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.setHelperFlag(status);
            }
        }

    }

    @Override
    public void RemoveMarkupsFromPage() {

        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.startHelper();
            }
        }

    }

    @Override
    public void AddViews() {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.pauseHelper();
            }
        }

    }

    @Override
    public void playerHighlightRefresh() {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.resumeHelper();
            }
        }

    }

    @Override
    public void refreshReviewPage() {
        ViewGroup vg = (ViewGroup) this.getChildAt(0);
        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i).getClass() == PageView.class) {
                PageView pv = ((PageView) vg.getChildAt(i));
                if (pv != null) pv.finishHelper();
            }
        }
    }

}

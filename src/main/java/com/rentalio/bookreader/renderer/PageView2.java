/*
 * Displays one book page as a ViewGroup. renderPage sizes the page to fit the screen and publishes
 * the scale and centering margins to shared singletons. It then either shows a supplied cached
 * bitmap or renders one in a background task through the subclass hooks. A link overlay, optional
 * bookmark and footer views, a spinner and a high-quality tile image are stacked as children and
 * placed in onMeasure and onLayout. When zoomed, setHQ and renderHighQuality render only the
 * on-screen region at the current scale into the tile view, and rendering can be held back by
 * polling the heap until usage drops below 95%.
 */
package com.rentalio.bookreader.renderer;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentalio.bookreader.listener.PageLoadListener;
import com.rentalio.bookreader.utils.ImageUtils;
import com.rentalio.bookreader.views.AssetsViewGroup;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.bookmark.BookMarkView;

public abstract class PageView2 extends ViewGroup implements ImageUtils.OnImageReadyListener {

    /**
     * Base-resolution image of the whole page; created lazily by renderPage and faded in after
     * each render.
     */
    protected ImageView pageImage;
    public AssetsViewGroup linkOverlay;
    BookMarkView bookMarkView;
    protected Point pageSize;
    protected float fitScale;
    private TextView footerText;
    private View highlightView;
    /**
     * Background task for the full page; cancelled and replaced on every renderPage, showLoading
     * or recycle.
     */
    private ExecutableTask<Void, Void, LinkInfo[]> renderTask;
    /**
     * Background task for the zoomed tile; at most one runs, as renderHighQuality cancels the
     * previous one first.
     */
    private ExecutableTask<TileData, Void, TileData> hqTask;
    private ImageView hqImage;
    protected ProgressBar progressBar;
    /**
     * Set true by showLoading and recycle, false by renderPage.
     */
    private boolean cleared;

    private final Handler uiHandler = new Handler();

    /**
     * Page view size (width, height) the current tile was rendered for; onLayout keeps the tile
     * only while the view still has exactly this size.
     */
    private Point hqSize;
    /**
     * Region of the page, in view coordinates, covered by the tile bitmap; used both to lay out
     * hqImage and to skip re-rendering an identical tile.
     */
    private Rect hqRect;
    /**
     * Offset of the enclosing container, added to this view's own bounds to place the page in
     * screen coordinates; null after recycle, which makes renderHighQuality return at once.
     */
    private Rect parentRect = new Rect();
    private float zoomScale = 1f;// current zoom scale

    protected int page;

    /**
     * Links returned by getLinkInfo for the page last rendered in the background.
     */
    private LinkInfo[] linkInfo;

    private PageLoadListener pageLoadListener;

    private boolean linkHighlighting;
    private Context context;
    private boolean searchActive = false;
    private RectF[] searchBoxes;
    private Bitmap spareBitmap = null;
    private PagePlacement pagePlacement = PagePlacement.RIGHT;
    private PointF origPageSize;
    private Bitmap pageBitmap;

    private boolean isHoneycombOrLater;

    public static enum PagePlacement {
        LEFT, RIGHT
    }

    /**
     * Subclasses render a page of size width by height, or only the patch given by patchX, patchY,
     * patchWidth and patchHeight within it, at the given scale; it runs inside doInBackground, so
     * off the UI thread unless the executor rejects the task.
     */
    protected abstract Bitmap renderBitmap(int width, int height,
            int patchX, int patchY, int patchWidth, int patchHeight, float scale);

    /**
     * Called from doInBackground right after renderBitmap, so it shares that thread.
     */
    protected abstract LinkInfo[] getLinkInfo();

    /**
     * Called once, right after the link overlay is first created and added as a child.
     */
    protected abstract void onLinkLayerAdded();

    /**
     * Called when the page image's 500 ms fade-in animation ends.
     */
    protected abstract void onPageShown();

    public Bitmap getAllBitmap() {
        return pageBitmap;
    }

    /**
     * Returns the renderer the subclass uses for this page.
     */
    protected abstract PageRenderer getRenderer();

    public PageView2(Context context) {
        super(context);
        this.context = context;
        // Alpha byte is zero, so the background is fully transparent; isOpaque returns false to
        // match.
        this.setBackgroundColor(0x00FFFFFF);
        isHoneycombOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;

    }

    /**
     * Effective render scale: user zoom times the fit-to-screen scale, e.g. zoom 2 with fitScale
     * 1.8 gives 3.6.
     */
    public float getCurrScale() {
        return zoomScale * fitScale;
    }

    

	@Override
    public boolean isOpaque() {
        return false;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * Stops both background tasks, empties the image views and removes the spinner. Dropping
     * context and parentRect means later calls reacquire context from getContext(), and no tile is
     * rendered until setHQ or set_parentRect supplies a rect again.
     */
    public void recycle() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (hqTask != null) {
            hqTask.cancel(true);
            hqTask = null;
        }
        cleared = true;

        page = 0;

        if (pageImage != null) {
            pageImage.setImageBitmap(null);
        }
        if (hqImage != null) {
            hqImage.setImageBitmap(null);
        }
        if (progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
        hqSize = null;
        hqRect = null;
        parentRect = null;
        context = null;
    }

    /**
     * Resets the view for a page that is about to load: cancels pending renders, clears both
     * images and brings a spinner to the front.
     */
    public void showLoading(int page) {
        if (context == null) {
            context = getContext();
        }

        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        if (hqTask != null) {
            hqTask.cancel(true);
            hqTask = null;
        }
        cleared = true;
        this.page = page;

        // Falls back to the device size so onMeasure has dimensions before renderPage computes the
        // real page size.
        if (pageSize == null) {
            pageSize = new Point(Utils.getDeviceWidth(context),
                    Utils.getDeviceHeight(context));
        }

        if (pageImage != null) {
            pageImage.setImageBitmap(null);
        }
        if (hqImage != null) {
            hqImage.setImageBitmap(null);
        }
        hqSize = null;
        hqRect = null;
        // Reuses an existing spinner rather than adding a second one.
        if (progressBar == null) {
            progressBar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);

            progressBar.bringToFront();
            addView(progressBar);

        } else {
            progressBar.bringToFront();
        }
    }

    @SuppressWarnings("deprecation")
	public void renderPage(final int pagenumber, final PointF originalImageSize,
            final int numberOfPages, final boolean cachePresent,
            final Bitmap newpageImage) {
        // Only one page render may be pending; a newer request replaces the older one.
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        cleared = false;
        this.page = pagenumber;

        if (context == null) {
            context = getContext();
        }
        if (pageImage == null && context != null) {
            pageImage = new PageImageView(context);
            pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(pageImage);
        }

        this.origPageSize = originalImageSize;

        if (context == null) {
            context = getContext();
        }

        // Portrait fit: the smaller of the two axis ratios, so the whole page is visible. E.g.
        // device 1080x1920 and page 600x800 give min(1.8, 2.4) = 1.8 and a 1080x1440 page.
        fitScale = Math.min(
                Utils.getDeviceWidth(context) / originalImageSize.x,
                Utils.getDeviceHeight(context) / originalImageSize.y);

        int orientation = PageView2.this.getResources().getConfiguration().orientation;

        // In landscape with two pages, each page gets half the width: on 1920x1080 a 600x800 page
        // gives min(960/600, 1080/800) = 1.35.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (numberOfPages == 2) {

                fitScale = Math.min(Utils.getDeviceWidth(context) / 2
                        / originalImageSize.x, Utils.getDeviceHeight(context)
                        / originalImageSize.y);
            } else {
                fitScale = Math.min(Utils.getDeviceWidth(context)
                        / originalImageSize.x, Utils.getDeviceHeight(context)
                        / originalImageSize.y);
            }

        }
        // Both singletons receive the fit scale, so other components share the same base scale as
        // the minimum zoom.
        GlobalDataManager.getInstance().setSourceScale(fitScale);
        SDKManager.getInstance().setMinimumScale(fitScale);

        Point size = new Point((int) (originalImageSize.x * fitScale),
                (int) (originalImageSize.y * fitScale));
        pageSize = size;

        // Height must be applied before width only in the sense that each writes its own margin;
        // both read pageSize, which is set on the line above.
        applyPageHeight(pageSize.y);
        applyPageWidth(pageSize.x);
        // On Honeycomb and later the previous bitmap is always released, so the next check
        // allocates a fresh one.
        if (isHoneycombOrLater) {
            if (pageImage != null) {
                pageImage.setImageBitmap(null);

                pageBitmap = null;
            }

        }

        // Reuses the existing bitmap only if it matches the new size; zero or negative dimensions
        // are skipped because createBitmap rejects them.
        if ((pageBitmap == null || pageBitmap.getWidth() != size.x || pageBitmap
                .getHeight() != size.y) && pageSize.x > 0 && pageSize.y > 0) {
            pageBitmap = Bitmap.createBitmap(pageSize.x, pageSize.y,
                    Bitmap.Config.ARGB_8888);
        }

        // A negative number marks a blank page: the empty bitmap is shown directly and no render
        // task starts.
        if (pagenumber < 0) { // Blank page
            pageImage.setImageBitmap(pageBitmap);
            if (progressBar != null) {
                removeView(progressBar);
                progressBar = null;
            }
            return;
        }

        renderTask = new ExecutableTask<Void, Void, LinkInfo[]>() {

            @Override
            protected void onPreExecute() {

                if (pageLoadListener != null) {
                    pageLoadListener.onLoadStarted();
                }
                pageImage.setAlpha(0f);
                pageImage.setImageBitmap(null);
                // The new spinner stays invisible until the posted runnable runs after the current
                // message, then fades in over 500 ms; the null check covers the task finishing
                // before that runnable executes.
                if (progressBar == null) {
                    progressBar = new ProgressBar(context, null,
                            android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    addView(progressBar);
                    progressBar.setVisibility(INVISIBLE);
                    uiHandler.postDelayed(new Runnable() {
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setAlpha(0);
                                progressBar.setVisibility(View.VISIBLE);
                                progressBar.animate().alpha(1f)
                                        .setDuration(500);
                                progressBar.bringToFront();
                            }
                        }
                    }, 0);
                }
            }

            // Carries the bitmap from the worker thread to onPostExecute, since the task's result
            // type holds only the links.
            private Bitmap renderedBitmap;

            @Override
            protected LinkInfo[] doInBackground(Void... params) {
                Log.d("SAN", "getCurrScale()--->" + getCurrScale());
                Log.d("SAN", "_currScale--->" + zoomScale);
                Log.d("SAN", "mSourceScale--->" + fitScale);
                // Publishes the container size before rendering so the renderer sees the page
                // dimensions computed in renderPage.
                SDKManager.getInstance().setmContainerWidth(
                        pageSize.x);
                SDKManager.getInstance().setmContainerHeight(
                        pageSize.y);
                // The rendered bitmap replaces the one allocated in renderPage when delivered.
                renderedBitmap = renderBitmap(pageSize.x, pageSize.y, 0, 0,
                        pageSize.x, pageSize.y, getCurrScale());

                return getLinkInfo();
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(LinkInfo[] result) {
                // Spinner is dropped, the rendered bitmap shown and faded in over 500 ms, and
                // onPageShown fires when that animation ends.
                removeView(progressBar);
                progressBar = null;
                pageBitmap = renderedBitmap;

                if (pageImage != null && pageBitmap != null) {
                    pageImage.setImageBitmap(pageBitmap);
                    pageImage.animate().alpha(1f).setDuration(500)
                            .setListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    onPageShown();

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }
                            });
                }

                if (pageLoadListener != null) {
                    pageLoadListener.onLoadFinished();

                }
                // Links and overlay visibility are updated only after the image is set, so the
                // overlay appears with the page.
                PageView2.this.linkInfo = result;

                if (linkOverlay != null) {
                    linkOverlay.setVisibility(VISIBLE);
                }

                // Only this view's reference is dropped; the ImageView still displays the bitmap
                // it was given.
                if (pageBitmap != null) {
                    pageBitmap = null;
                }

                postInvalidate();
            }

            @Override
            public int getPriority() {
                // The full-page task reports priority 2 to the thread pool, the tile task 1.
                return 2;
            }

        };

        // Without a cached bitmap, the task runs on the default AsyncTask executor before
        // Honeycomb, otherwise on the shared urgent pool; if the pool rejects it, runOn performs
        // the render synchronously on this thread.
        if (!cachePresent) {
            if (pageImage != null) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    renderTask.runOn(null, (Void) null);
                } else {
                    renderTask.runOn(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT,
                            (Void) null);
                }
            }
        } else {
            // Cached path: the supplied bitmap is shown at once, with no background work and no
            // fade-in.
            pageBitmap = newpageImage;
            pageImage.setImageBitmap(pageBitmap);
            if (progressBar != null) {
                removeView(progressBar);
                progressBar = null;
            }
            if (linkOverlay != null) {
                linkOverlay.setVisibility(VISIBLE);
            }
            // Layout is requested after the current message so the new bitmap's size is taken into
            // account.
            post(new Runnable() {

                @Override
                public void run() {
                    pageImage.requestLayout();
                    requestLayout();
                    invalidate();

                }
            });
        }
        if (highlightView == null && context != null) {
            new Paint();
        }

        // The overlay starts invisible and is revealed once a page image is shown, by
        // onPostExecute, the cached branch or onImageReady.
        if (linkOverlay == null && context != null && pageImage != null) {
            linkOverlay = new AssetsViewGroup(this.getContext());
            linkOverlay.setWillNotDraw(false);

            linkOverlay.setVisibility(INVISIBLE);
            addView(linkOverlay);

            onLinkLayerAdded();
        }

        // Only the cached path reports completion here; the task path reports it from
        // onPostExecute.
        if (cachePresent) {
            if (pageLoadListener != null) {
                pageLoadListener.onLoadFinished();
            }

            if (linkOverlay != null) {
                linkOverlay.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Uses postInvalidate, so it may be called from any thread, unlike setLinkHighlighting which
     * calls invalidate.
     */
    public void setSearchBoxes(RectF searchBoxes[]) {
        searchActive = true;

        this.searchBoxes = searchBoxes;
        if (highlightView != null) {
            highlightView.postInvalidate();
        }
    }

    public void setLinkHighlighting(boolean f) {
        linkHighlighting = f;
        if (highlightView != null) {
            highlightView.invalidate();
        }
    }

    @Override
    protected void onMeasure(int parentWidth, int parentHeight) {
        final int measuredWidth;
        final int measuredHeight;

        if (MeasureSpec.getMode(parentWidth) != MeasureSpec.UNSPECIFIED) {
            measuredWidth = MeasureSpec.getSize(parentWidth);
        } else {
            measuredWidth = pageSize.x;
        }

        if (MeasureSpec.getMode(parentHeight) != MeasureSpec.UNSPECIFIED) {
            measuredHeight = MeasureSpec.getSize(parentHeight);
        } else {
            measuredHeight = pageSize.y;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        // Overlay, bookmark and footer are all measured to exactly this view's size.
        if (linkOverlay != null && linkOverlay.getParent() != null) {
            measureChild(linkOverlay, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
        if (progressBar != null) {
            if (context == null) {
                context = getContext();
            }
            // Spinner is capped at half the smaller device dimension, e.g. 540 on a 1080x1920
            // screen.
            final int progress = Math.min(Utils.getDeviceWidth(context),
                    Utils.getDeviceHeight(context)) / 2;

            progressBar.measure(MeasureSpec.makeMeasureSpec(progress, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(progress, MeasureSpec.AT_MOST));
        }

        if (bookMarkView != null) {
            measureChild(bookMarkView, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));

        }
        if (footerText != null) {

            measureChild(footerText, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Page image, highlight and overlay fill the whole view; the tile keeps its own rect.
        int w = r - l;
        int h = b - t;
        if (pageImage != null) {
            pageImage.layout(0, 0, w, h);
        }
        if (highlightView != null) {
            highlightView.layout(0, 0, w, h);
        }
        if (linkOverlay != null) {
            // Display scale fits the original page into the current view size, e.g. a 1080x1440
            // view for a 600x800 page gives 1.8; origPageSize must have been set by renderPage.
            float displayScale = Math.min(getWidth() / getOrigPageSize().x,
                    getHeight() / getOrigPageSize().y);
            linkOverlay.setScale(displayScale);
            GlobalDataManager.getInstance().setScale(displayScale);
            linkOverlay.layout(0, 0, w, h);
        }

        // A tile survives layout only if the view size is unchanged; any resize drops it so a
        // stale region is never shown at the wrong scale.
        if (hqSize != null) {
            if (hqSize.x == w && hqSize.y == h) {
                hqImage.layout(hqRect.left, hqRect.top, hqRect.right,
                        hqRect.bottom);
            } else {
                hqSize = null;
                hqRect = null;
                if (hqImage != null) {
                    hqImage.setImageBitmap(null);
                }
            }
        }
        if (progressBar != null) {
            int width = progressBar.getMeasuredWidth();
            int height = progressBar.getMeasuredHeight();
            // Centers the spinner, e.g. a 100 px spinner in a 1080 px wide view spans 490 to 590.
            int left = (w - width) / 2;
            int top = (h - height) / 2;
            int right = (w + width) / 2;
            int bottom = (h + height) / 2;

            progressBar.layout(left, top, right, bottom);

        }

        if (bookMarkView != null) {

            // Bookmark is laid out as a 150x150 box and then shifted by its X translation toward
            // the right edge.
            bookMarkView.setX(w - 130);
            bookMarkView.layout(0, 0, 150, 150);
        }
        if (footerText != null) {

            // Footer is a 200 px wide box laid out across the horizontal center along the bottom
            // 100 px; the translations then offset it further.
            footerText.setX(w / 2);
            footerText.setY(h - 100);
            footerText.layout(w / 2 - 100, h - 100, w / 2 + 100, h);
        }

    }

    /**
     * Stores the container offset and asks for a tile, waiting first if the heap is nearly full.
     */
    public void setHQ(Rect rootRect) {
        parentRect = rootRect;

        scheduleHighQuality();
    }

    /**
     * Renders the visible part of the page at full zoom into hqImage; it does nothing when no
     * parent rect is set, the page is off screen or the same tile already exists.
     */
    public void renderHighQuality() {
        if (parentRect == null) {
            return;
        }

        // Page bounds in screen coordinates: this view's own bounds shifted by the container
        // offset.
        final Rect patchViewRect = new Rect(getLeft() + parentRect.left,
                getTop() + parentRect.top, getRight() + parentRect.left,
                getBottom() + parentRect.top);
        if (context == null) {
            context = getContext();
        }
        final Point patchSize = new Point(patchViewRect.width(),
                patchViewRect.height());
        // Screen rectangle starting at 0,0 with the device size; intersect trims it to the visible
        // part of the page.
        final Rect patchArea = new Rect(0, 0, Utils.getDeviceWidth(context),
                Utils.getDeviceHeight(context));

        if (!patchArea.intersect(patchViewRect)) {
            // Page is not on screen, so no tile is required
            return;
        }

        // Offset patch area to be relative to the view top left
        patchArea.offset(-patchViewRect.left, -patchViewRect.top);

        // Both the region and the view size must match, because the same region at another size
        // would need a different scale.
        if (patchArea.equals(hqRect) && patchSize.equals(hqSize)) {
            // tile already exists
            return;
        }

        // Stop the current HQ render task if one is running
        if (hqTask != null) {
            hqTask.cancel(true);
            hqTask = null;
        }

        // Tile view is created once and the overlay is brought above it so links stay clickable
        // over the sharper image.
        if (hqImage == null) {
            hqImage = new PageImageView(context);
            hqImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(hqImage);

            if (linkOverlay != null) {
                linkOverlay.bringToFront();
            }
        }

        // Size is forced to at least 1x1; if allocation fails the bitmap stays null, and
        // doInBackground replaces this field with renderBitmap's result in either case.
        Bitmap bitmap = null;
        try {
            System.gc();
            bitmap = Bitmap.createBitmap(
                    patchArea.width() > 0 ? patchArea.width() : 1,
                    patchArea.height() > 0 ? patchArea.height() : 1,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {

            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }

        hqTask = new ExecutableTask<PageView2.TileData, Void, PageView2.TileData>() {
            @Override
            protected TileData doInBackground(final TileData... params) {
                // Renders only the visible region of a page sized like the current view, at the
                // current scale. E.g. a 2000 px wide view at left -200 on a 1080 px screen yields
                // the region x 200 to 1280.
                params[0].bitmap = renderBitmap(params[0].size.x,
                        params[0].size.y, params[0].region.left,
                        params[0].region.top, params[0].region.width(),
                        params[0].region.height(), getCurrScale());
                return params[0];

            }

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            protected void onPostExecute(TileData result) {
                applyTile(result);
            }

            protected void applyTile(TileData tile) {

                // The view position is recomputed when the tile arrives, since the page may have
                // moved or been resized while rendering.
                final Rect viewArea = new Rect(getLeft() + parentRect.left,
                        getTop() + parentRect.top, getRight() + parentRect.left,
                        getBottom() + parentRect.top);

                // The tile is only shown when the page is displayed at a
                // size other than its base size
                if (viewArea.width() != pageSize.x
                        || viewArea.height() != pageSize.y) {
                    // Recording size and region lets renderHighQuality skip identical requests and
                    // lets onLayout keep or drop the tile.
                    hqSize = tile.size;
                    hqRect = tile.region;
                    hqImage.setImageBitmap(tile.bitmap);
                    hqImage.layout(hqRect.left, hqRect.top, hqRect.right,
                            hqRect.bottom);
                    invalidate();
                    hqImage.invalidate();
                }
            }

        };

        // As for the page task: default executor before Honeycomb, otherwise the urgent pool, with
        // runOn falling back to this thread on rejection.
        if (hqImage != null) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                hqTask.runOn(null, new TileData(bitmap, patchSize, patchArea));
            } else {
                hqTask.runOn(GlobalThreadPool.THREAD_POOL_EXECUTOR_URGENT,
                        new TileData(bitmap, patchSize, patchArea));
            }
        }
    }

    /**
     * Drops the tile and cancels its task, for example when zoom returns to the base scale.
     */
    public void clearHighQuality() {
        // Stop the current HQ render task if one is running
        if (hqTask != null) {
            hqTask.cancel(true);
            hqTask = null;
        }

        hqSize = null;
        hqRect = null;
        if (hqImage != null) {
            hqImage.setImageBitmap(null);
        }
    }

    class PageImageView extends ImageView {

        public PageImageView(Context c) {
            super(c);
        }
    }

    /**
     * Sets the zoom factor that getCurrScale multiplies with fitScale; it takes effect at the next
     * render.
     */
    public void setScaleInfo(float value) {
        zoomScale = value;

    }

    public int getPage() {
        return this.page;
    }

    public Rect get_parentRect() {
        return parentRect;
    }

    public void set_parentRect(Rect _parentRect) {
        parentRect = _parentRect;
    }

    /**
     * Input and output of the tile task: the page size the tile is for, the region within it and
     * the bitmap rendered for that region.
     */
    class TileData {
        public TileData(final Bitmap bitmap, final Point size,
                final Rect region) {
            this.bitmap = bitmap;
            this.size = size;
            this.region = region;
        }

        public Bitmap bitmap;
        public Point size;
        public Rect region;
    }

    public PagePlacement getPagePlace() {
        return pagePlacement;
    }

    public void setPagePlace(final PagePlacement place) {
        pagePlacement = place;
    }

    public PointF getOrigPageSize() {
        return origPageSize;
    }

    public Point getSize() {
        return pageSize;
    }

    /**
     * Calls renderPage right away when memory allows; otherwise a daemon thread polls the heap
     * every 3 seconds, requesting GC each time, and then messages a Handler so renderPage runs on
     * the thread that called this method.
     */
    public void renderPageWhenMemoryFree(final int pageNumber,
            final PointF originalImageSize, final int numberOfPages,
            final boolean isFromCache, final Bitmap cachedOrpreRenderedBitmap) {

        // Handler binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, normally the UI thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                renderPage(pageNumber, originalImageSize, numberOfPages,
                        isFromCache, cachedOrpreRenderedBitmap);
                super.handleMessage(msg);
            }
        };
        final Handler finalHandler = handler;
        Thread memoryCheckerThread = new Thread(new Runnable() {
            public void run() {
                while (isMemoryNearlyFull()) {
                    System.gc();
                    try {
                        Thread.sleep(3000);

                        Log.i("maxHeap", "delay here ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finalHandler.sendEmptyMessage(100);

            }
        });

        // Daemon status means the polling loop never keeps the process alive by itself.
        memoryCheckerThread.setDaemon(true);

        if (isMemoryNearlyFull()) {
            memoryCheckerThread.start();
        } else {
            renderPage(pageNumber, originalImageSize, numberOfPages,
                    isFromCache, cachedOrpreRenderedBitmap);
        }
    }

    /**
     * Same memory wait as renderPageWhenMemoryFree, but for renderHighQuality.
     */
    public void scheduleHighQuality() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                renderHighQuality();

                super.handleMessage(msg);
            }
        };
        final Handler finalHandler = handler;
        Thread memoryCheckerThread = new Thread(new Runnable() {
            public void run() {
                while (isMemoryNearlyFull()) {
                    Log.i("maxHeap", "continue..");
                    System.gc();
                    try {
                        Thread.sleep(3000);

                        Log.i("maxHeap", "delay here ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finalHandler.sendEmptyMessage(100);

            }
        });

        memoryCheckerThread.setDaemon(true);

        if (isMemoryNearlyFull()) {
            memoryCheckerThread.start();
        } else {
            renderHighQuality();
        }
    }

    /**
     * The heap in use (claimed less free) against the maximum. Whole MB are compared, e.g. with a
     * max of 256 any use above 243.2 counts as nearly full.
     */
    public boolean isMemoryNearlyFull() {
        Runtime rt = Runtime.getRuntime();
        // Integer division truncates to whole MB before comparing, so sub-MB usage is ignored.
        long totalHeap = (rt.totalMemory() - rt.freeMemory()) / 1024 / 1024;
        long maxHeap = rt.maxMemory() / 1024 / 1024;
        if ((double) totalHeap > 0.95 * (double) maxHeap) {
            return true;
        } else {
            return false;
        }
    }

    public void setSearchRectCollSet(boolean value) {
        searchActive = value;
    }

    @Override
    public void onImageReady(boolean request_success, ImageView imageView,
            BitmapDrawable draw) {
        if (draw != null) {
            if (draw.getBitmap() != null) {
                pageBitmap = draw.getBitmap();
                removeView(progressBar);
                progressBar = null;

                if (linkOverlay != null) {
                    linkOverlay.setVisibility(VISIBLE);
                }
                pageImage.setVisibility(VISIBLE);

                pageImage.animate().alpha(1f).setDuration(500)
                        .setListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                onPageShown();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        });

                if (bookMarkView != null) {
                    bookMarkView.bringToFront();
                }
                if (footerText != null) {
                    footerText.bringToFront();
                }
            }
        }
    }

    /**
     * Lets ImageUtils release the page image's bitmap and then clears the ImageView so it no
     * longer refers to it.
     */
    public void clearPageImage() {
        ImageUtils.recycleImage(pageImage);

        if (pageImage != null) {
            pageImage.setImageBitmap(null);
        }
    }

    /**
     * The argument must be a BookMarkView or the cast throws; each call adds the view as another
     * child.
     */
    public void setBookMarkView(View bookMarkedImg) {

        bookMarkView = (BookMarkView) bookMarkedImg;

        this.addView(bookMarkView);
    }

    /**
     * Publishes the page width and the horizontal margin that centers the book. In landscape on a
     * non-mobile device, unless the book mode is landscape_one_page, two pages sit side by side,
     * so a 900 px page on a 1920 px screen leaves (1920 - 1800) / 2 = 60.
     */
    private void applyPageWidth(int pdfPageWidth) {
        SDKManager.getInstance().setPdfPageWidth(pdfPageWidth);
        int orientation = PageView2.this.getResources().getConfiguration().orientation;
        int currentBookWidth = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE
                && !Utils.IsDeviceTypeMobile(getContext())
                && !SDKManager
                        .getInstance()
                        .getBookMode()
                        .equalsIgnoreCase(
                                "landscape_one_page")) {
            currentBookWidth = pdfPageWidth * 2;
        } else {
            currentBookWidth = pdfPageWidth;
        }
        int widthToBeReduced = Utils.getDeviceWidth(context)
                - currentBookWidth;
        // No negative margin is stored: a book wider than the screen gets 0.
        if (widthToBeReduced > 0) {

            widthToBeReduced = widthToBeReduced / 2;
            SDKManager.getInstance().setWidthToBeReduced(widthToBeReduced);
        } else {
            SDKManager.getInstance().setWidthToBeReduced(0);
        }

    }

    /**
     * Publishes the page height and the vertical centering margin, e.g. a 1440 px page on a 1920
     * px screen gives 240 and a taller page gives 0.
     */
    private void applyPageHeight(int pdfPageHeight) {
        SDKManager.getInstance().setPdfPageHeight(pdfPageHeight);
        int heightToBeReduced = Utils.getDeviceHeight(context)
                - pdfPageHeight;
        if (heightToBeReduced > 0) {
            heightToBeReduced = heightToBeReduced / 2;
            SDKManager.getInstance().setHeightToBeReduced(
                    heightToBeReduced);
        } else {
            SDKManager.getInstance().setHeightToBeReduced(0);
        }

    }
}

/*
 * A draggable, resizable text-annotation box drawn over a PDF page: a FrameLayout that wraps a
 * single ResizeChildEditText and keeps its on-screen bounds in annotationRect. Touches on the
 * frame (its OnTouchListener) or relayed from the child (onTouchFromChild) are turned into page
 * coordinates and make this box the SDKManager's activated annotation. On ACTION_DOWN,
 * detectHandle picks a handle and setDragOffset records where it was grabbed. On ACTION_MOVE,
 * dragTo moves or resizes the rect and requests layout, and onMeasure then applies the rect to
 * position, size and child layout params. Text changes, and moves handled by the frame's own
 * listener, are copied into SDKManager's per-folio map (matched by localID) and annotation list
 * (matched by viewKey).
 */
package com.rentalio.customui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.textAnnotation.AddChildEdittextTouchEventCallback;
import com.rentalio.customui.textAnnotation.ResizeChildEditText;
import com.rentalio.customui.textAnnotation.TextAlignment;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScalableEditText extends FrameLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, AddChildEdittextTouchEventCallback
{
    /**
     * Both paints fill, so the stroke width has no effect on the handle squares. whitePaint draws
     * the outer square of each handle and primaryPaint the smaller square on top.
     */
    private Paint primaryPaint, whitePaint;
    /**
     * Set by detectHandle on each ACTION_DOWN. It is null when the touch hit neither the box nor a
     * handle zone; move then reaches resizeByHandle, which does nothing for null.
     */
    private Type handleType;
    /**
     * Bounds in the parent's coordinates. It stays null until the first onLayout, and until then
     * onMeasure uses a fixed 340x180. It is mutated in place by the move and resize helpers and
     * handed by reference to setUpdatedRect, so every holder of updatedRect sees the same object.
     */
    private RectF annotationRect = null;

    /**
     * These floors for resizing equal the default 340x180 size that onMeasure uses before a rect
     * exists.
     */
    private float minHeight = 180;
    private float minWidth = 340;

    /**
     * Gap from the touch point to the grabbed edge, corner or center. It is added to every later
     * touch so the grabbed part keeps its distance from the finger instead of jumping under it.
     * The damping in the move and resize helpers also adjusts it during a drag.
     */
    private final PointF dragOffset = new PointF();
    /**
     * initView sets this to 15 dp on phones and 23 dp otherwise. It is the half-size of the square
     * hit zone around each corner and the half-width of the band along each edge.
     */
    public float touchRadius ;// Touch sensitivity radius in px.

    /**
     * CENTER moves the whole box; every other value resizes the box by the named corner or edge.
     */
    public enum Type
    {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER}

    /**
     * x1 and y1 become "x" and "y" in getAnnotationFrame; a zero in either makes that method
     * return null.
     */
    private float x1 ;
    private float y1 ;

    private String folioID ;

    /**
     * annotationFrame is the cached result of getAnnotationFrame; frame holds the most recently
     * built object.
     */
    private JSONObject annotationFrame;
    private JSONObject frame;

    /**
     * Key used to find the copies of this annotation in SDKManager's per-folio lists when text
     * changes or the box moves.
     */
    private int localID ;

    public String getEdittextTextColor() {
        return edittextTextColor;
    }

    /**
     * Accepts a hex color with or without a leading '#': "FF0000" is parsed as "#FF0000".
     * Color.parseColor throws IllegalArgumentException for text it cannot parse. Child 0 must be
     * the ResizeChildEditText that initView adds.
     */
    public void setEdittextTextColor(String edittextTextColor)
    {
        this.edittextTextColor = edittextTextColor;
        int col = edittextTextColor.startsWith("#") ? Color.parseColor(edittextTextColor) : Color.parseColor("#" + edittextTextColor);
        ((ResizeChildEditText)getChildAt(0)).setTextColor(col);
    }

    public String getEdittextBackgroundColor() {

        return edittextBackgroundColor;
    }

    /**
     * Same '#' handling as the text color; the parsed value goes to the child's custom background
     * drawable, not to this frame.
     */
    public void setEdittextBackgroundColor(String edittextBackgroundColor)
    {
        this.edittextBackgroundColor = edittextBackgroundColor;
        int col = edittextBackgroundColor.startsWith("#") ? Color.parseColor(edittextBackgroundColor) : Color.parseColor("#" + edittextBackgroundColor);
        ((ResizeChildEditText)getChildAt(0)).setCustomDrawable(col);
    }

    /**
     * Rect size divided by the current scale, refreshed on every measure. For example, a 400 px
     * wide rect at scale 2 stores 200. getAnnotationFrame reads these as width and height.
     */
    private float customWidth ;
    private float customHeight ;

    private long ugcID = 0;

    private int pageID;

    private int chapterId = -1;
    /**
     * The copy loops set this to "M" after a move or text change and to "D" when the text becomes
     * empty.
     */
    private String mode = "";
    private boolean isSynced;
    private String enteredText = "";
    private String viewKey = "";
    private String chapterName = "";

    private String dateTime = "";

    private String fontName = "";

    private String actionTakenStatus = "Y";

    /**
     * The colors start from SDKManager's current values at construction, so a new box takes the
     * last used colors. Touching a box writes its colors back to SDKManager.
     */
    private String edittextTextColor = SDKManager.getInstance()
            .getCurrentTextColorOfTextAnnotation();
    private String edittextBackgroundColor = SDKManager.getInstance()
            .getCurrentBackgroundColorOfTextAnnotation();

    /**
     * onMeasure and the move loop set this to annotationRect itself, not to a copy.
     */
    private RectF updatedRect;

    private com.rentalio.customui.textAnnotation.TextAlignment customTextAlignment = com.rentalio.customui.textAnnotation.TextAlignment.LEFT_ALIGN;

    public ScalableEditText(Context context) {
        super(context);
        initView(context);
    }

    public ScalableEditText(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    public ScalableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private GestureDetector gestureDetector;

    /**
     * Order matters: the paints and focus setup come first, then the 30 px padding, the touch
     * radius and the page size. The child is added last and is the only child, so every
     * getChildAt(0) cast in this class finds it.
     */
    private void initView(Context context)
    {

        this.gestureDetector = new GestureDetector(context, this);
        // Paint objects
        primaryPaint = new Paint();
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setStrokeWidth(15);
        primaryPaint.setColor(getContext().getResources().getColor(R.color.kitaboo_main_color));

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setStrokeWidth(15);
        whitePaint.setColor(getContext().getResources().getColor(R.color.white));

        setFocusable(true);
        requestFocus();
        requestFocusFromTouch();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        showSoftKeyboard();
        // The 30 px padding on each side is why every layout-param calculation below subtracts 60
        // from the rect size.
        setPadding(30, 30, 30, 30);
        setBackground(getResources().getDrawable(R.drawable.cropeditbackground_new));


        // The touch radius is converted with system display metrics, not the context's resources.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (Utils.isDeviceTypeMobile(getContext())) {
            touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        }
        else
        {
            touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, displayMetrics);
        }
        // The page size is read once at construction and bounds all later moves and resizes; later
        // changes in SDKManager are not picked up.
        pageWidth = SDKManager.getInstance().getPdfPageWidth();
        pageHeight = SDKManager.getInstance().getPdfPageHeight();

        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                    // The gesture detector gets events only in a landscape, two-page tablet spread
                    // where both active pages have folio IDs. This condition reads index 1 of the
                    // active page list, so in that mode the list must hold at least two pages.
                    if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                            !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance()
                            .getBookMode().equalsIgnoreCase("landscape_one_page") &&
                            !SDKManager.getInstance().getCurrentActivatedPageList()
                                    .get(0).getFolioID().isEmpty() &&
                            !SDKManager.getInstance().getCurrentActivatedPageList()
                                    .get(1).getFolioID().isEmpty())
                    {
                        gestureDetector.onTouchEvent(event);
                    }

                // When this box has text and the currently activated box is empty,
                // GlobalDataManager.removeView is called before activation moves to this box.
                if(SDKManager.getInstance().getActivatedAnnotationVO() != null)
                {
                    if(!getmEnteredText().isEmpty()
                            && SDKManager.getInstance()
                            .getActivatedAnnotationVO()
                            .getmEnteredText().isEmpty())
                    {
                        GlobalDataManager.getInstance().removeView();
                    }

                }

                // The touched view becomes the activated annotation. Its colors are then copied to
                // SDKManager's current colors, which new boxes take at construction.
                SDKManager.getInstance().setActivatedAnnotationVO((ScalableEditText) view);

                SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(
                        SDKManager.getInstance().getActivatedAnnotationVO()
                                .getEdittextTextColor());
                SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(
                        SDKManager.getInstance().getActivatedAnnotationVO()
                                .getEdittextBackgroundColor());

                    // Raw screen coordinates become page coordinates by subtracting SDKManager's
                    // offsets. In a landscape two-page tablet spread, a touch on the right half
                    // subtracts half the device width instead: with a device width of 2000, rawX
                    // 1500 gives touchX 500, measured from the right page's origin.
                    int widthToBeReduced = SDKManager.getInstance().getWidthToBeReduced();
                    if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                            !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && event.getRawX() > com.rentalio.commons.utils.Utils.getDeviceWidth(getContext())/2){
                        widthToBeReduced = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext())/2;
                    }

                    float touchX = event.getRawX() - widthToBeReduced;
                    float touchY = event.getRawY() - SDKManager.getInstance().getHeightToBeReduced();

                    // When zoomed beyond the minimum scale, the raw position is replaced by the
                    // parent-supplied touch point held in SDKManager.
                    if(SDKManager.getInstance().getMinimumScale() < SDKManager.getInstance().getCurrentScale()){
                        touchX = SDKManager.getInstance().getParentTouchEventX();
                        touchY = SDKManager.getInstance().getParentTouchEventY();
                    }

                // Returning true for DOWN and MOVE keeps this view receiving the gesture; every
                // other action returns false.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        touchDown(touchX, touchY);

                    return true;
                }
                    case MotionEvent.ACTION_MOVE:
                    {

                            dragTo(touchX, touchY);
                            // Stops the parents from taking over the gesture while the box is
                            // being dragged.
                            getParent().requestDisallowInterceptTouchEvent(true);

                       // Copies the move into every active page's annotation list: entries with
                       // the same localID are marked "M" and share this annotationRect as their
                       // updated rect.
                       for(int pageIndex = 0;pageIndex < SDKManager.getInstance().getCurrentActivatedPageList().size();pageIndex++)
                       {
                           if(SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList()
                                   .get(pageIndex).getFolioID())!=null){

                               // The raw cast lets the map value be read as a list of
                               // ScalableEditText; an element of another type would throw
                               // ClassCastException inside the loop.
                               ArrayList<ScalableEditText> ganchorScalableEditTexts = (ArrayList<ScalableEditText>) (ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList()
                                       .get(pageIndex).getFolioID());

                               for(ScalableEditText anchorScalableEditText : ganchorScalableEditTexts)
                               {
                                   if(anchorScalableEditText.getLocalID() == getLocalID())
                                   {
                                       anchorScalableEditText.setMode("M");
                                       anchorScalableEditText.setUpdatedRect(annotationRect);
                                   }
                               }
                           }

                        }


                        // Annotation-list entries are matched by viewKey, ignoring case, rather
                        // than by localID.
                        for(ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationList()){

                            if(scalableEditText.getViewKey().equalsIgnoreCase(getViewKey()))
                            {
                                scalableEditText.setUpdatedRect(annotationRect);
                            }
                        }



                        return true;
                    }
                default:
                    return false;
            }

            }
        });
        // The child gets a fixed id and this view as its callback, so its touches, text changes
        // and long presses come back through onTouchFromChild, onChildEdittextTextChanged and
        // onChildEdittextLongPressed.
        ResizeChildEditText resizeChildEditText = new ResizeChildEditText(getContext());
        resizeChildEditText.setTouchEventCallback(this);
        resizeChildEditText.setId(R.id.text_annotation_text);
        addView(resizeChildEditText);

    }

    /**
     * Must run after the first layout, because detectHandle and setDragOffset read annotationRect.
     * It recomputes handleType and dragOffset, which every following MOVE uses.
     */
    private void touchDown(float touchX, float touchY)
    {
        handleType = detectHandle(touchX, touchY,touchRadius);
        setDragOffset(annotationRect, touchX, touchY);
        invalidate();
        requestLayout();
        getChildAt(0).invalidate();
        getChildAt(0).requestLayout();

        showSoftKeyboard();
    }

    /**
     * Follows the same path as the frame's listener, but first sets the global started and
     * not-done flags that make onDraw show the handles. On MOVE it does not copy the rect into
     * SDKManager's lists.
     */
    @Override
    public void onTouchFromChild(MotionEvent event)
    {
        SDKManager.getInstance().setTextAnnotationStarted(true);
        SDKManager.getInstance().setDoneClicked(false);


            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") &&
                    !SDKManager.getInstance().getCurrentActivatedPageList()
                            .get(0).getFolioID().isEmpty() &&
                    !SDKManager.getInstance().getCurrentActivatedPageList()
                            .get(1).getFolioID().isEmpty())
            {
                gestureDetector.onTouchEvent(event);
            }



        if(SDKManager.getInstance().getActivatedAnnotationVO() != null)
        {
            if(!getmEnteredText().isEmpty()
                    && SDKManager.getInstance()
                    .getActivatedAnnotationVO()
                    .getmEnteredText().isEmpty())
            {
                GlobalDataManager.getInstance().removeView();
            }

        }

        SDKManager.getInstance().setActivatedAnnotationVO(this);

        SDKManager.getInstance().setCurrentTextColorOfTextAnnotation(
                SDKManager.getInstance().getActivatedAnnotationVO()
                        .getEdittextTextColor());
        SDKManager.getInstance().setCurrentBackgroundColorOfTextAnnotation(
                SDKManager.getInstance().getActivatedAnnotationVO()
                        .getEdittextBackgroundColor());

                    int widthToBeReduced = SDKManager.getInstance().getWidthToBeReduced();
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    !Utils.isDeviceTypeMobile(getContext()) && !SDKManager.getInstance().getBookMode().equalsIgnoreCase("landscape_one_page") && event.getRawX() > com.rentalio.commons.utils.Utils.getDeviceWidth(getContext())/2){
                widthToBeReduced = com.rentalio.commons.utils.Utils.getDeviceWidth(getContext())/2;
            }

                    float touchX = event.getRawX() - widthToBeReduced;
                    float touchY = event.getRawY() - SDKManager.getInstance().getHeightToBeReduced();
                    if(SDKManager.getInstance().getMinimumScale() < SDKManager.getInstance().getCurrentScale()){
                        touchX = SDKManager.getInstance().getParentTouchEventX();
                        touchY = SDKManager.getInstance().getParentTouchEventY();
                    }

        // ACTION_MOVE falls through to ACTION_UP.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                touchDown(touchX, touchY);

                break;
            }

            case MotionEvent.ACTION_MOVE:
            {

                dragTo(touchX, touchY);

                getParent().requestDisallowInterceptTouchEvent(true);

                // isAcceptingText is true while an input connection is active. A drag then
                // disables the child and hides the keyboard so the move does not type or move the
                // cursor.
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                final boolean hasTextCursor = inputManager.isAcceptingText();

                if (hasTextCursor)
                {
                    ((ResizeChildEditText)getChildAt(0)).setEnabled(false);
                    hideKeyboard();

                }

            }

            // Because MOVE falls through to here, every move ends with the child enabled
            // again.
            case MotionEvent.ACTION_UP:
               ((ResizeChildEditText)getChildAt(0)).setEnabled(true);
                break;
            default:
                break;
        }


    }

    /**
     * The text goes to whichever box is activated, which may not be this one. Per-folio copies are
     * matched by this box's localID and list copies by its viewKey.
     */
    @Override
    public void onChildEdittextTextChanged(String enteredText)
    {
        if(SDKManager.getInstance().getActivatedAnnotationVO()!=null){
            SDKManager.getInstance()
                    .getActivatedAnnotationVO().setmEnteredText(enteredText);
        }

        for(int pageIndex = 0;pageIndex < SDKManager.getInstance().getCurrentActivatedPageList().size();pageIndex++)
        {
            if(SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList()
                    .get(pageIndex).getFolioID())!=null){

                ArrayList<ScalableEditText> ganchorScalableEditTexts = (ArrayList<ScalableEditText>) (ArrayList) SDKManager.getInstance().getAnnotationVOByFolioID().get(SDKManager.getInstance().getCurrentActivatedPageList()
                        .get(pageIndex).getFolioID());

                for(ScalableEditText anchorScalableEditText : ganchorScalableEditTexts)
                {
                    if(anchorScalableEditText.getLocalID() == getLocalID())
                    {
                        anchorScalableEditText.setMode("M");
                        anchorScalableEditText.setmEnteredText(enteredText);
                        // An empty string replaces the "M" just set with "D".
                        if(enteredText.length() == 0)
                        {
                            anchorScalableEditText.setMode("D");
                        }
                    }
                }
            }

        }


        for(ScalableEditText scalableEditText : SDKManager.getInstance().getAnnotationList()){

            if(scalableEditText.getViewKey().equalsIgnoreCase(getViewKey()))
            {
                scalableEditText.setmEnteredText(enteredText);
            }
        }

    }

    /**
     * Long presses on the child are passed to GlobalDataManager with this box as the subject.
     */
    @Override
    public void onChildEdittextLongPressed()
    {
        GlobalDataManager.getInstance().onAnnotationLongPressed(this);

    }

    private float pageWidth;
    private float pageHeight;

    /**
     * The two flags live in the SDKManager singleton, so handles show or hide on every box at
     * once.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (SDKManager.getInstance().isTextAnnotationStarted() && !SDKManager.getInstance().isDoneClicked())
        {

            drawHandles(canvas);
        }
    }

    /**
     * Draws eight handles at fixed pixel offsets, unrelated to touchRadius. Each is a 30 px white
     * square inset 15 px from the frame edge, with a smaller primary-colored square on top. At
     * width 340 the top-middle white square spans x 160 to 190.
     */
    private void drawHandles(Canvas canvas)
    {
        int handleSize = 30;

        // Top-left
        canvas.drawRect(15, 15, handleSize+15, handleSize+15, whitePaint);
        canvas.drawRect(20, 20, handleSize+10, handleSize+10, primaryPaint);
        // Top-middle
        canvas.drawRect(getWidth()/2-10, 15, getWidth()/2 + handleSize-10, handleSize+15, whitePaint);
        canvas.drawRect(getWidth()/2-5, 20, getWidth()/2 + handleSize-15, handleSize+15, primaryPaint);

        // Bottom-left
        canvas.drawRect(15, getHeight()-handleSize-15, handleSize+15, getHeight()-15, whitePaint);
        canvas.drawRect(20, getHeight()-handleSize-10, handleSize+10, getHeight()-20, primaryPaint);
        // Right-middle
        canvas.drawRect(getWidth()-handleSize-15, getHeight()/2-10, getWidth()-15, getHeight()/2 + handleSize-10, whitePaint);
        canvas.drawRect(getWidth()-handleSize-15, getHeight()/2-5, getWidth()-20, getHeight()/2 + handleSize-15, primaryPaint);
        // Top-right
        canvas.drawRect(getWidth()-handleSize-15, 15, getWidth()-15, handleSize+15, whitePaint);
        canvas.drawRect(getWidth()-handleSize-10, 20, getWidth()-20, handleSize+10, primaryPaint);
        // Bottom-middle
        canvas.drawRect(getWidth()/2-10, getHeight()-handleSize-15, getWidth()/2 + handleSize-10, getHeight()-15, whitePaint);
        canvas.drawRect(getWidth()/2-5, getHeight()-handleSize-10, getWidth()/2 + handleSize-15, getHeight()-20, primaryPaint);
        // Bottom-right
        canvas.drawRect(getWidth()-handleSize-15, getHeight()-handleSize-15, getWidth()-15, getHeight()-15, whitePaint);
        canvas.drawRect(getWidth()-handleSize-10, getHeight()-handleSize-10, getWidth()-20, getHeight()-20, primaryPaint);
        // Left-middle
        canvas.drawRect(15, getHeight()/2-10, handleSize+15, getHeight()/2 + handleSize-10, whitePaint);

        canvas.drawRect(20, getHeight()/2-5, handleSize+10, getHeight()/2 + handleSize-15, primaryPaint);
    }

    /**
     * The page size, cut to int, is the limit for the resize helpers. requestLayout makes
     * onMeasure apply the changed rect to position and size.
     */
    private void dragTo(float touchX, float touchY)
    {

        move(annotationRect, touchX, touchY, (int) pageWidth, (int) pageHeight);
        requestLayout();
        invalidate();
        getChildAt(0).invalidate();
        getChildAt(0).requestLayout();
    }

    /**
     * The incoming specs are ignored. Raw pixel counts are passed to super.onMeasure, and since
     * their mode bits are zero MeasureSpec reads them as UNSPECIFIED with that size. Example: a
     * 400x240 rect at scale 2 gives customWidth 200, customHeight 120 and a 340x180 child.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(annotationRect==null)
        {
            // Before the first layout the box is 340x180 and the child 280x120, which leaves 30 px
            // of padding on each side.
            setMeasuredDimension(340, 180);

            ResizeChildEditText child = (ResizeChildEditText)getChildAt(0);
            FrameLayout.LayoutParams lprams = (FrameLayout.LayoutParams) child.getLayoutParams();
            lprams.width=280;
            lprams.height=120;
            child.setLayoutParams(lprams);

            super.onMeasure(340, 180);
        }else{
            // The rect's left and top are applied through setX and setY, so position follows
            // annotationRect on every measure.
            setX(annotationRect.left);
            setY(annotationRect.top);
            setMeasuredDimension((int)annotationRect.width(), (int)annotationRect.height());
            setMinimumWidth((int)annotationRect.width());
            setMinimumHeight((int)annotationRect.height());

            setUpdatedRect(this.annotationRect);

            setCustomWidth(annotationRect.width()/SDKManager.getInstance().getCurrentScale());
            setCustomHeight(annotationRect.height()/ SDKManager.getInstance().getCurrentScale());

            ResizeChildEditText child = (ResizeChildEditText)getChildAt(0);
            FrameLayout.LayoutParams lprams = (FrameLayout.LayoutParams) child.getLayoutParams();
            lprams.width=(int)annotationRect.width()-60;
            lprams.height=(int)annotationRect.height()-60;
            child.setLayoutParams(lprams);

            super.onMeasure((int)annotationRect.width(), (int)annotationRect.height());
        }
    }

    /**
     * The first layout seeds annotationRect from the laid-out bounds. Any later changed layout
     * overwrites the rect with the new bounds and resizes the child to match. The parent
     * (AssetsViewGroup) lays this view out at getUpdatedRect(), which is this rect, so the bounds
     * already hold the moved position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(annotationRect==null)
        {

            annotationRect = new RectF();
            annotationRect.left = left;
            annotationRect.top = top;
            annotationRect.right = right;
            annotationRect.bottom = bottom;

            ResizeChildEditText child = (ResizeChildEditText)getChildAt(0);
            FrameLayout.LayoutParams lprams = (FrameLayout.LayoutParams) child.getLayoutParams();
            lprams.width=(int)annotationRect.width()-60;
            lprams.height=(int)annotationRect.height()-60;
            child.setLayoutParams(lprams);
        }

        if(changed)
        {
            annotationRect.left = left;
            annotationRect.top = top;
            annotationRect.right = right;
            annotationRect.bottom = bottom;

            ResizeChildEditText child = (ResizeChildEditText)getChildAt(0);
            FrameLayout.LayoutParams lprams = (FrameLayout.LayoutParams) child.getLayoutParams();
            lprams.width=(int)annotationRect.width()-60;
            lprams.height=(int)annotationRect.height()-60;
            child.setLayoutParams(lprams);
        }
    }

    /**
     * Adding dragOffset turns the finger position into the target for the grabbed part. Grabbing
     * TOP_LEFT with offset (-5, -3) and touching (100, 80) targets left 95 and top 77. CENTER
     * moves within the page with a 20 px margin; any other handle resizes.
     */
    public void move(RectF rect, float touchX, float touchY,int maxWidth,int maxHeight)
    {
        float adjustX = touchX + dragOffset.x;
        float adjustY = touchY + dragOffset.y;

        RectF pdfCanvas =  new RectF(0,0, pageWidth, pageHeight);

        if (handleType == Type.CENTER)
        {
           moveWithinBounds(rect, adjustX, adjustY,pdfCanvas, maxWidth,maxHeight, 20);
        }
        else
        {
            resizeByHandle(rect, adjustX, adjustY, maxWidth,maxHeight);
        }
    }


    /**
     * dx and dy run from the current center to the target center. If a step would cross the page
     * or the int limits, it shrinks by 1.05 and dragOffset shifts back by half of it: dx 21
     * becomes 20 and dragOffset.x drops by 10. Each call also hides the keyboard and clears focus.
     */
    private void moveWithinBounds(RectF rect, float cx, float cy, RectF bounds,int maxWidth, int maxHeight, float margin)
    {

        hideKeyboard();

        float dx = cx - rect.centerX();
        float dy = cy - rect.centerY();

        // bounds is (0, 0, pageWidth, pageHeight) and maxWidth is pageWidth cut to int, so these
        // tests overlap except for the fraction lost in the cast.
        if(rect.left +dx < 0 || rect.right + dx > maxWidth || rect.left +dx < bounds.left || rect.right + dx > bounds.right){
            dx = dx/1.05f;
            dragOffset.x = dragOffset.x - (dx/2);
        }
        if(rect.top +dy < 0 || rect.bottom + dy > maxHeight || rect.top +dy < bounds.top || rect.bottom + dy > bounds.bottom){
            dy = dy/1.05f;
            dragOffset.y = dragOffset.y - (dy/2);
        }

         rect.offset(dx,dy);
        clampToBounds(rect, bounds, margin);

    }

    /**
     * An edge within margin of a bound is snapped exactly onto the bound, not onto the margin
     * line. With margin 20, left 10 moves to 0, and right 995 on a 1000-wide page moves to 1000.
     * The checks run in order, so on a rect wider than the bounds the right check wins.
     */
    private void clampToBounds(RectF rect, RectF bounds, float margin)
    {
        if (rect.left < bounds.left + margin) rect.offset(bounds.left - rect.left, 0);
        if (rect.top < bounds.top + margin) rect.offset(0, bounds.top - rect.top);
        if (rect.right > bounds.right - margin) rect.offset(bounds.right - rect.right, 0);
        if (rect.bottom > bounds.bottom - margin) rect.offset(0, bounds.bottom - rect.bottom);
    }

    /**
     * Each edge is handled by its own helper; a corner runs the vertical helper and then the
     * horizontal one. A null handleType leaves the rect as it is.
     */
    private void resizeByHandle(RectF rect, float cx, float cy,int maxWidth, int maxHeight)
    {
        if(handleType != null)
        {
            switch (handleType)
            {
                case TOP_LEFT:
                    resizeTop(rect, cy);
                    resizeLeft(rect, cx);
                    break;
                case TOP_RIGHT:
                    resizeTop(rect, cy);
                    resizeRight(rect, cx,maxWidth);
                    break;
                case BOTTOM_LEFT:
                    resizeBottom(rect, cy,maxHeight);
                    resizeLeft(rect, cx);
                    break;
                case BOTTOM_RIGHT:
                    resizeBottom(rect, cy,maxHeight);
                    resizeRight(rect, cx,maxWidth);
                    break;
                case LEFT:
                    resizeLeft(rect, cx);
                    break;
                case TOP:
                    resizeTop(rect, cy);
                    break;
                case RIGHT:
                    resizeRight(rect, cx,maxWidth);
                    break;
                case BOTTOM:
                    resizeBottom(rect, cy, maxHeight);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A target left of zero is damped by 1.05 and dragOffset.x grows. The left edge then stays at
     * least minWidth from the right edge and at most pageWidth from it. For example, right 500 and
     * cx 300 give a 200 px width, so left becomes 160.
     */
    private void resizeLeft(RectF rect, float cx)
    {
        if(cx < 0){
            cx = cx/1.05f;
            dragOffset.x = dragOffset.x - cx/1.1f;
        }

        if(rect.right - cx < minWidth){
            cx = rect.right - minWidth;

        }
        rect.left = rect.right - cx > pageWidth ? (rect.right - pageWidth) : cx;
    }

    /**
     * Overshoot past maxWidth is damped. With maxWidth 1000, cx 1021 becomes 1020 and dragOffset.x
     * drops by about 18.2. The width is then at least minWidth and at most pageWidth.
     */
    private void resizeRight(RectF rect, float cx,int maxWidth)
    {
        if(cx > maxWidth){
            cx = (((cx- maxWidth)/1.05f)+maxWidth);
            dragOffset.x = dragOffset.x - (cx- maxWidth)/1.1f;
        }

        if(cx - rect.left < minWidth)
        {
            cx = rect.left + minWidth;
        }
        rect.right = cx - rect.left > pageWidth ?( rect.left+pageWidth) : cx;

    }

    /**
     * Mirrors resizeLeft on the vertical axis with minHeight 180. For example, bottom 400 and cy
     * 300 would give 100, so top becomes 220.
     */
    private void resizeTop(RectF rect, float cy)
    {
        if(cy < 0){
            cy = cy/1.05f;
            dragOffset.y = dragOffset.y - cy/1.1f;
        }
        if(rect.bottom - cy < minHeight)
        {
            cy = rect.bottom - minHeight;

        }
        rect.top = rect.bottom - cy > pageHeight? (rect.bottom - pageHeight) : cy;
    }

    /**
     * Mirrors resizeRight on the vertical axis: overshoot past maxHeight is damped and the height
     * is kept between minHeight and pageHeight.
     */
    private void resizeBottom(RectF rect, float cy,int maxHeight)
    {
        if(cy > maxHeight){
            cy = (((cy- maxHeight)/1.05f)+maxHeight);
            dragOffset.y = dragOffset.y - (cy- maxHeight)/1.1f;
        }
        if(cy - rect.top < minHeight)
        {
            cy = rect.top + minHeight;

        }
        rect.bottom = cy - rect.top > pageHeight? (rect.top + pageHeight) : cy;
    }


    /**
     * Asks the child to refresh itself; nothing happens while there is no child.
     */
    public void updateData()
    {
       if(((ResizeChildEditText)getChildAt(0))!=null){
           ((ResizeChildEditText)getChildAt(0)).updateView();
       }
    }

    /**
     * The alignment is stored even when there is no child, so getCustomTextAlignment reports it
     * either way.
     */
    public void setCustomTextAlignment(com.rentalio.customui.textAnnotation.TextAlignment alignment)
    {
        this.customTextAlignment = alignment;
        if(((ResizeChildEditText)getChildAt(0))!=null){
            ((ResizeChildEditText)getChildAt(0)).setCustomGravity(alignment);
        }
    }

    public com.rentalio.customui.textAnnotation.TextAlignment getCustomTextAlignment() {
        return customTextAlignment;
    }

    /**
     * This and the next three methods pass keyboard and cursor state to the child, and do nothing
     * while there is no child.
     */
    public void setKeyboardOpen()
    {
        if(((ResizeChildEditText)getChildAt(0))!=null){
            ((ResizeChildEditText)getChildAt(0)).setKeyboardOpen();
        }
    }

    public void setKeyboardClose()
    {
        if(((ResizeChildEditText)getChildAt(0))!=null){
            ((ResizeChildEditText)getChildAt(0)).setKeyboardClose();
        }
    }

    public void curserInvisible()
    {
        if(((ResizeChildEditText)getChildAt(0))!=null){
            ((ResizeChildEditText)getChildAt(0)).setCursorVisible(false);
        }
    }

    public void setCursorVisible()
    {
        if(((ResizeChildEditText)getChildAt(0))!=null){
            ((ResizeChildEditText)getChildAt(0)).setCursorVisible(true);
        }
    }

    /**
     * Priority order: the four corners first. Then, for a box under 100 px in either dimension,
     * any touch strictly inside returns CENTER, so small boxes move rather than resize by an edge.
     * Then the edges, then CENTER for larger boxes, and null otherwise. On an 80x200 box, a touch
     * inside near the left edge returns CENTER, not LEFT.
     */
    private Type detectHandle(float x, float y, float handleRadius)
    {
        if (isNearCorner(x, y, annotationRect.left, annotationRect.top, handleRadius)) return Type.TOP_LEFT;
        if (isNearCorner(x, y, annotationRect.right, annotationRect.top, handleRadius)) return Type.TOP_RIGHT;
        if (isNearCorner(x, y, annotationRect.left, annotationRect.bottom, handleRadius)) return Type.BOTTOM_LEFT;
        if (isNearCorner(x, y, annotationRect.right, annotationRect.bottom, handleRadius)) return Type.BOTTOM_RIGHT;

        if (isInsideRect(x, y, annotationRect.left, annotationRect.top, annotationRect.right, annotationRect.bottom) && isTooSmall()) return Type.CENTER;

        if (isNearHorizontalEdge(x, y, annotationRect.left, annotationRect.right, annotationRect.top, handleRadius)) return Type.TOP;
        if (isNearHorizontalEdge(x, y, annotationRect.left, annotationRect.right, annotationRect.bottom, handleRadius)) return Type.BOTTOM;

        if (isNearVerticalEdge(x, y, annotationRect.left, annotationRect.top, annotationRect.bottom, handleRadius)) return Type.LEFT;
        if (isNearVerticalEdge(x, y, annotationRect.right, annotationRect.top, annotationRect.bottom, handleRadius)) return Type.RIGHT;

        if (isInsideRect(x, y, annotationRect.left, annotationRect.top, annotationRect.right, annotationRect.bottom) && !isTooSmall()) return Type.CENTER;

        return null;
    }

    /**
     * The corner zone is a square 2r on a side, centered on the corner, so it reaches outside the
     * box.
     */
    private static boolean isNearCorner(float x, float y, float cornerX, float cornerY, float r)
    {return Math.abs(x - cornerX) <= r && Math.abs(y - cornerY) <= r;}

    /**
     * The inequalities are strict, so a touch exactly on an edge line is not inside.
     */
    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom)
    {return x > left && x < right && y > top && y < bottom;}

    /**
     * The edge band covers only x strictly between the corners; the corner zones cover the ends.
     */
    private static boolean isNearHorizontalEdge(float x, float y, float left, float right, float edgeY, float r)
    {return x > left && x < right && Math.abs(y - edgeY) <= r;}

    private static boolean isNearVerticalEdge(float x, float y, float edgeX, float top, float bottom, float r)
    {return Math.abs(x - edgeX) <= r && y > top && y < bottom;}

    private boolean isTooSmall()
    {return !showGuidelines();}

    /**
     * True only when both width and height are at least 100 px; detectHandle reads it through
     * isTooSmall.
     */
    public boolean showGuidelines()
    {return !(annotationRect.width() < 100 || annotationRect.height() < 100);}

    /**
     * An edge handle sets only its own axis and leaves the other at 0. For example, a CENTER grab
     * at (200, 150) on a rect centered at (220, 160) gives an offset of (20, 10).
     */
    private void setDragOffset(RectF rect,float touchX, float touchY)
    {
        float offsetX=0, offsetY=0;
        // A touch off the box and its handles grabs nothing.
        if (handleType != null)
        switch (handleType)
        {
            case TOP_LEFT:
                offsetX = rect.left - touchX;
                offsetY = rect.top - touchY;
                break;
            case TOP_RIGHT:
                offsetX = rect.right - touchX;
                offsetY = rect.top - touchY;
                break;
            case BOTTOM_LEFT:
                offsetX = rect.left - touchX;
                offsetY = rect.bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                offsetX = rect.right - touchX;
                offsetY = rect.bottom - touchY;
                break;
            case LEFT:
                offsetX = rect.left-touchX;
                break;
            case TOP:
                offsetY = rect.top-touchY;
                break;
            case RIGHT:
                offsetX = rect.right - touchX;
                break;
            case BOTTOM:
                offsetY = rect.bottom - touchY;
                break;
            case CENTER:
                offsetX = rect.centerX() - touchX;
                offsetY = rect.centerY() - touchY;
        }
        dragOffset.x=offsetX;
        dragOffset.y=offsetY;
    }

    /**
     * The keyboard is requested only if this view gets focus; SHOW_FORCED asks for it even without
     * an explicit user request.
     */
    public void showSoftKeyboard() {
        if (requestFocus()) {

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * Clearing focus after hiding means a later showSoftKeyboard must request focus again.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }


    public float getX1() {
        return x1;
    }

    public void setX1(float x1) {
        this.x1 = x1;
    }

    public float getY1() {
        return y1;
    }

    public void setY1(float y1) {
        this.y1 = y1;
    }

    public void setFolioID(String folioID) {
        this.folioID = folioID;
    }

    public String getFolioID() {
        return folioID;
    }

    /**
     * x1, y1 and the scaled custom size go into the result. Only a non-null result is kept for
     * later calls, so a null result is rebuilt on the next call. If building throws, frame keeps
     * its earlier value.
     */
    public JSONObject getAnnotationFrame()
    {
        // Build the frame only once and reuse it afterwards.
        if(annotationFrame==null)
        {
            try
            {
                JSONObject newFrame = new JSONObject();
                newFrame.put("x",getX1());
                newFrame.put("y",getY1());
                newFrame.put("width",getCustomWidth());
                newFrame.put("height",getCustomHeight());
                frame = newFrame;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A zero x1 or y1 makes the result null, even when the box really sits at 0.
            if(getX1()==0||getY1()==0){
                frame =null;
            }
            annotationFrame = frame;
        }

        return annotationFrame;
    }

    /**
     * This replaces the cached value; passing null makes the next getAnnotationFrame rebuild from
     * the current fields.
     */
    public void setAnnotationFrame(JSONObject annotationFrame) {
        this.annotationFrame = annotationFrame;
    }

    public String getFontName() {
        return fontName;
    }

    public long getUGCID() {
        return ugcID;
    }

    /**
     * This overload takes a value and writes it to ugcID, the same field that setUgcID writes and
     * both getters return.
     */
    public void getUGCID(long ugcID) {
        this.ugcID = ugcID;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getActionTakenStatus() {
        return actionTakenStatus;
    }

    public void setActionTakenStatus(String actionTakenStatus) {
        this.actionTakenStatus = actionTakenStatus;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public int getLocalID() {
        return localID;
    }

    public void setCustomWidth(float customWidth) {
        this.customWidth = customWidth;
    }

    public void setCustomHeight(float customHeight) {
        this.customHeight = customHeight;
    }

    public float getCustomWidth() {
        return customWidth;
    }

    public float getCustomHeight() {
        return customHeight;
    }

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public long getUgcID() {
        return ugcID;
    }

    public void setUgcID(long ugcID) {
        this.ugcID = ugcID;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isIsSynced() {
        return isSynced;
    }

    public void setIsSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    public String getmEnteredText() {
        return enteredText;
    }

    public void setmEnteredText(String enteredText) {
        this.enteredText = enteredText;
    }

    public String getViewKey() {
        return viewKey;
    }

    public void setViewKey(String viewKey) {
        this.viewKey = viewKey;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * After a measure this returns the live annotationRect, so later moves show through without
     * another setUpdatedRect call.
     */
    public RectF getUpdatedRect() {
        return updatedRect;
    }

    public void setUpdatedRect(RectF updatedRect) {
        this.updatedRect = updatedRect;
    }

    /**
     * Every gesture callback here returns false and acts on nothing, so feeding the detector
     * changes no state in this class.
     */
    @Override
    public boolean onDown(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY)
    {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event)
    {

    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event)
    {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event)
    {
        return false;
    }

}

package com.rentalio.customui.readaloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

/**
 * A popup that allows the user to select a pen size.
 */
public class ColorSizeDialogDashReadAloud extends PopupWindow implements SeekBar
        .OnSeekBarChangeListener {
    /**
     * This field is static, so every new instance overwrites the context for all of them.
     */
    private static   Context                context;
    protected        int                    penSize;
    protected        int                    penStyle;
    private          int                    penColor;
    protected        int titleResId;
    protected        OnSizeChangedListener  sizeListener;
    private          SeekBar                sizeSeekBar;
    private          TextView               seekText;
    private          View                   separatorLine;
    private          ImageView              penSizeImage;
    private          LinearLayout           popupContainer;
    private          int                    selectedIndex;
    private          int                    layoutId;
    private          ThemeUserSettingVo     themeSettings;

    public ColorSizeDialogDashReadAloud(Context context) {
        super(context);
        this.context = context;
        this.selectedIndex = 0;
        this.layoutId = R.layout.dash_grid_item_color;
        this.titleResId = R.string.color_picker_default_title;

    }

    public static ColorSizeDialogDashReadAloud newInstance(Context context) {
        return new ColorSizeDialogDashReadAloud(context);
    }


    /**
     * Create a new instance of {@link ColorSizeDialogDashReadAloud} and initialize it.
     *
     * @param context      The context from which the {@link ColorSizeDialogDashReadAloud} is created
     * @param titleResId   The id of the string resource that should be used as the dialogs title.
     * @param penSize      The penSize that should be set as default selection.
     * @param penStyle     The pen style.
     * @param penColor     The color used for the pen size preview.
     * @param themeSetings The theme settings providing the main color.
     */
    public static ColorSizeDialogDashReadAloud newInstance(Context context, int titleResId,
            int penSize, int penStyle, int penColor,
            ThemeUserSettingVo themeSetings) {
        final ColorSizeDialogDashReadAloud fragment = ColorSizeDialogDashReadAloud.newInstance(
                context);
        fragment.initialize(titleResId, penSize, penStyle, penColor, themeSetings);
        return fragment;
    }

    /**
     * Set a custom {@link OnSizeChangedListener}. This listener will receive any future events of
     * this dialog.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    /**
     * Initializes the dialog using the specified configuration.
     *
     * @param titleResId  TitleResId of the dialog.
     * @param penSize     Size of the pen of the dialog.
     * @param penStyle    Style of the pen of the dialog.
     * @param penColor    Color of the pen size preview.
     * @param themeSettings theme
     */
    public void initialize(int titleResId, int penSize, int penStyle, int penColor,
            ThemeUserSettingVo themeSettings) {
        this.themeSettings = themeSettings;
        // Set initial values
        this.penSize = penSize;
        this.penStyle = penStyle;
        this.penColor = penColor;
        // A resource id of 0 or less keeps the default title.
        if (titleResId > 0) {
            this.titleResId = titleResId;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View popUpView = inflater.inflate(R.layout.dash_readaloud_scrubber_color, null);
        // A non-null background lets the popup close on an outside touch or the back key.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setHeight((int) context.getResources().getDimension(R.dimen.color_popup_height));
        this.setWidth((int) context.getResources().getDimension(R.dimen.color_popup_width));
        this.setFocusable(true);
        this.setContentView(popUpView);
        popupContainer = (LinearLayout) popUpView.findViewById(R.id.size_pop_container);
        seekText = (TextView) popUpView.findViewById(R.id.seektext);
        // parseColor throws IllegalArgumentException if the theme's main color string is
        // malformed.
        popupContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(-1, new float[]{10, 10,
                10, 10, 10, 10, 10, 10}, 2, Color.parseColor(themeSettings.getmKitabooMainColor
                ())));

        sizeSeekBar = (SeekBar) popUpView.findViewById(R.id.seekBarSize);
        separatorLine = popUpView.findViewById(R.id.separator);
        separatorLine.setBackgroundColor(Color.parseColor(themeSettings.getmKitabooMainColor()));
        // Keep this in step with the divisor 7 in both size mappings.
        sizeSeekBar.setMax(7);
        penSizeImage = (ImageView) popUpView.findViewById(R.id.imgPenSize);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        int color = Color.parseColor(themeSettings.getmKitabooMainColor());
        sizeSeekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{color, color});
        gd.setShape(GradientDrawable.OVAL);
        gd.setSize((int) context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen),
                (int) context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
        gd.setStroke(0, Color.BLACK);
        sizeSeekBar.setThumb(gd);
        // Map the current pen size to a seek bar position
        sizeSeekBar.post(new Runnable() {
            public void run() {

                boolean kois_pen_tool = context.getResources().getBoolean(R.bool.kois_pen_tool);
                int progress = 0;
                // Only sizes 1, 2, 4 and 6 are mapped here. Any other size leaves progress at 0.
                if (kois_pen_tool) {
                    // Setting progress to 0 when it is already 0 does not call onProgressChanged,
                    // so the preview is drawn directly.
                    if (penSize == 1) {
                        progress = 0;
                        drawPenSizePreview(0);
                    } else if (penSize == 2) {
                        progress = 1;
                    } else if (penSize == 4) {
                        progress = 2;
                    } else if (penSize == 6) {
                        progress = 3;
                    }
                } else {
                    // Maps penSize linearly from SMALL..BIG onto positions 0..7 with integer
                    // division, so a size midway between the two lands on 3, not 3.5. A result of
                    // 0 does not call onProgressChanged, so the preview is drawn directly.
                    progress = (penSize - ReadAloudHelper.PenSize.SMALL.size) * 7 / (ReadAloudHelper.PenSize.BIG.size - ReadAloudHelper.PenSize.SMALL.size);
                    if (progress == 0) {
                        drawPenSizePreview(penSize);
                    }
                }
                sizeSeekBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * This needs initialize to have run first. Before that, popupContainer is null.
     */
    public void setBackgroundColorPopup(String MainColor) {
        popupContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(-1, new float[]{10, 10, 10, 10, 10, 10, 10, 10}, 2, Color.parseColor(MainColor)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(fromUser) {
            // This is the track width without the thumb insets. The label's x offset is that width
            // scaled by progress/max, and the division is done in int before the value becomes a
            // float.
            int width = seekBar.getWidth() - 2 * seekBar.getThumbOffset();
            float pos = (width * progress) / seekBar.getMax();
            // The label is only moved and updated for user drags, not for programmatic
            // setProgress.
            seekText.setText(progress+".00");
            seekText.setTextColor(context.getResources().getColor(R.color.white));
            seekText.setX(seekBar.getX() + pos + (seekBar.getThumbOffset() / 2));

        }
        // This is the inverse of the mapping in initialize: position 0 gives SMALL and 7 gives
        // BIG. Integer division truncates, so a size that goes through both mappings may come back
        // smaller.
        int size = progress * (ReadAloudHelper.PenSize.BIG.size - ReadAloudHelper.PenSize.SMALL.size) / 7 + ReadAloudHelper.PenSize.SMALL.size;
        // The four kois steps give back the pen sizes 1, 2, 4 and 6 they were set from.
        if (context.getResources().getBoolean(R.bool.kois_pen_tool))
            size = progress == 0 ? 1 : progress * 2;
        drawPenSizePreview(size);
        if (sizeListener != null) {
            sizeListener.OnSizeChanged(size);
        }
    }


    private void drawPenSizePreview(float penSize) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(penColor);
        gd.setShape(GradientDrawable.OVAL);
        // The 8 px margin keeps a visible dot even when the size is 0.
        gd.setSize((int) (penSize + 8), (int) (penSize + 8));
        penSizeImage.setImageDrawable(gd);
    }

    public void hideOrShowImagePenSizeDrawable(int visibility) {
        this.penSizeImage.setVisibility(visibility);
    }

    public void showOrHideSeparatorLine(int visibility) {
        this.separatorLine.setVisibility(visibility);
    }

    public void setProgressBarDrawable(Drawable drawable) {
        sizeSeekBar.setProgressDrawable(drawable);
    }

    public SeekBar getSeekbar() {
        return sizeSeekBar;
    }

    /**
     * Interface definition for a callback to be invoked when the pen size changes within this
     * dialog.
     */
    public interface OnSizeChangedListener {
        void OnSizeChanged(int penSize);

        void onSizeDismiss();
    }

}

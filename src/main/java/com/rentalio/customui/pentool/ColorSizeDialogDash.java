/*
 * Shows a focusable popup with a seek bar for choosing pen size, framed and tinted in the theme's
 * main color, with a circle preview of the chosen size in the pen color. initialize must run
 * before anything else touches the views. It builds the layout and posts the step that sets the
 * starting progress. From then on, every progress change, whether by the user or by code, is
 * turned into a pen size, drawn in the preview and passed to the OnSizeChangedListener. The bar
 * has four steps when the kois_pen_tool flag is set and 0..100 otherwise.
 */
package com.rentalio.customui.pentool;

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

import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.pentool.PentoolHelper.PenSize;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

public class ColorSizeDialogDash extends PopupWindow implements SeekBar.OnSeekBarChangeListener{
	/**
	 * The context passed to this instance's constructor.
	 */
	private Context context;
	private SeekBar sizeSeekBar;
	protected OnSizeChangedListener sizeChangedListener;
	protected int penSize;
	protected int penStyle;
	private int penColor;
	private ImageView penSizeImage;
	private View separator;
	private LinearLayout container;
	private ThemeUserSettingVo userSettings;
	 /**
     * Default title
     */
    protected int titleRes =R.string.color_picker_default_title;
	
    private int pendingValue = 0;
	// Default resource id for grid item layout
    private int gridItemLayout = R.layout.dash_grid_item_color;

	
	 public ColorSizeDialogDash(Context context) {
	        super(context);
	        this.context = context;
	    }

	public static ColorSizeDialogDash newInstance(Context context) {
		return new ColorSizeDialogDash(context);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}


	/**
	 * The main color string is parsed with Color.parseColor in several places, which throws
	 * IllegalArgumentException if it is not a valid color. userSettings must not be null.
	 */
	public void initialize(int titleRes, int initialSize, int penStyle, int penColor, ThemeUserSettingVo userSettings){
		
		this.userSettings = userSettings;
		this.penSize = initialSize;
		this.penStyle = penStyle;
		this.penColor = penColor;
		if(titleRes > 0)
			this.titleRes = titleRes;

		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.dash_scrubber_color, null);

		setBackgroundDrawable(new BitmapDrawable());

		setHeight((int)this.context.getResources().getDimension(R.dimen.color_popup_height));
		setWidth((int)this.context.getResources().getDimension(R.dimen.color_popup_width));
		setFocusable(true);
		setContentView(customView);


		container = (LinearLayout) customView.findViewById(R.id.size_pop_container);
		float[] myfloat = new float[] {10,10,10,10,10,10,10,10};
		Drawable draw = Utils.getRectAngleDrawable(Color.WHITE, myfloat , 2, Color.parseColor(userSettings.getmKitabooMainColor()));
		container.setBackgroundDrawable(draw);
		
		sizeSeekBar = (SeekBar) customView.findViewById(R.id.seekBarSize);
		separator = customView.findViewById(R.id.separator);
		separator.setBackgroundColor(Color.parseColor(userSettings.getmKitabooMainColor()));
		// Gives four discrete steps (0..3) under the kois flag and a 0..100 scale otherwise;
		// onProgressChanged maps each step back to a size.
		sizeSeekBar.setMax(this.context.getResources().getBoolean(R.bool.kois_pen_tool) ? 3 : 100);
		penSizeImage = (ImageView) customView.findViewById(R.id.imgPenSize);

		sizeSeekBar.setOnSeekBarChangeListener(this);
		int color = Color.parseColor(userSettings.getmKitabooMainColor());
		sizeSeekBar.getProgressDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
		GradientDrawable circle = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color,color});        
		circle.setShape(GradientDrawable.OVAL);
		circle.setSize((int)this.context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen),(int)this.context.getResources().getDimension(R.dimen.seekbar_thumb_size_dimen));
		circle.setStroke(0, 0xFF000000);
		sizeSeekBar.setThumb(circle);
		// Posted so the starting progress is set after the current setup finishes on the UI
		// thread. Setting it triggers onProgressChanged, which reports the initial size to
		// whatever listener is set by then.
		sizeSeekBar.post(new Runnable() {
			@Override
			public void run() {
				int progress = 0;
				if(ColorSizeDialogDash.this.context.getResources().getBoolean(R.bool.kois_pen_tool)){
					// pen sizes 1, 2, 4 and 6 map to the four discrete steps
					if(penSize == 1){
						// setProgress(0) on a bar already at 0 does not fire onProgressChanged, so
						// size 1 draws its preview here directly. Any size not in the list also
						// leaves progress at 0 and draws nothing.
						int size = 0;
						updatePenSizeImage(size);
						progress = 0;
					}else if(penSize == 2){
						progress = 1;
					}else if(penSize == 4){
						progress = 2;
					}else if(penSize == 6){
						progress = 3;
					}
				}else{
					 // The linear inverse of onProgressChanged, truncated: SMALL gives 0 and BIG
					 // gives 100. A 0 is bumped to 1 so the value differs from the bar's starting
					 // 0 and the change callback runs and draws the preview.
					 progress = (penSize - PenSize.SMALL.getSize()) * 100 / (((PenSize.BIG.getSize()) - PenSize.SMALL.getSize()));
					 if(progress == 0){
						 ++progress;
						 }
					}
				
				sizeSeekBar.setProgress(progress);
			}
		});

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// A linear map from 0..100 onto SMALL..BIG with integer truncation: progress 0 gives
		// SMALL, 100 gives BIG, and 50 gives SMALL plus half the span rounded down. fromUser is
		// ignored, so programmatic setProgress calls also reach the listener.
		int size = (progress * (((PenSize.BIG.getSize()) - PenSize.SMALL.getSize()))/100) + PenSize.SMALL.getSize();
		// The four kois steps give back the pen sizes 1, 2, 4 and 6 they were set from.
		if (context.getResources().getBoolean(R.bool.kois_pen_tool))
			size = progress == 0 ? 1 : progress * 2;

		updatePenSizeImage(size);
		if (sizeChangedListener != null) {			
			sizeChangedListener.OnSizeChanged(size);
		}
	}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public interface OnSizeChangedListener {
		void OnSizeChanged(int size);
		void onSizeDismiss();
	}
	/**
	 * Only usable after initialize, which creates container. Redraws the popup frame with the same
	 * shape as initialize but in the given color string.
	 */
	public void setBackgroundColorPopup(String color){
		float[] myfloat = new float[] {10,10,10,10,10,10,10,10};
		Drawable draw = Utils.getRectAngleDrawable(Color.WHITE, myfloat , 2, Color.parseColor(color));
		container.setBackgroundDrawable(draw);
	}

	/**
	 * Draws an oval in the pen color whose side is size plus 8 px, so even size 0 stays visible as
	 * an 8 px dot.
	 */
	private void updatePenSizeImage(float size){
		GradientDrawable circle = new GradientDrawable();        
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(penColor);
		circle.setSize((int)(size+8),(int)(size+8));    

		penSizeImage.setImageDrawable(circle);
	}
	
	public void hideOrShowImagePenSizeDrawable(int visible){
		penSizeImage.setVisibility(visible);
	}
	
	public void showOrHideSeparatorLine(int visible){
		separator.setVisibility(visible);
	}

	public void setProgressBarDrawable(Drawable drawable){
		sizeSeekBar.setProgressDrawable(drawable);
	}
	public SeekBar getSeekbar() {
		return sizeSeekBar;
	}

	/**
	 * Creates the popup and runs initialize on it; the caller then sets the listener and shows it
	 * with PopupWindow's own methods.
	 */
	public static ColorSizeDialogDash newInstance(Context context, int titleRes, int initialSize, int penStyle, int penColor2, ThemeUserSettingVo userSettings) {

		ColorSizeDialogDash fragment = newInstance(context);
		fragment.initialize(titleRes,initialSize,penStyle,penColor2,userSettings);		     
		return fragment;
	}
	
	
	

}

/*
 * Shows a focusable popup with a grid of color cells for text annotations. A caller builds it
 * through newInstance with a context, the colors, the selected color, a column count and theme
 * settings; that call inflates the layout, styles the container and binds a ColorAdapter over the
 * colors. Each cell is an icon glyph tinted in its own color, and the cell whose color equals the
 * selected color gets an oval outline in the theme's main color. Tapping a cell passes its color
 * to the OnColorSelectedListener, if one is set, and then dismisses the popup.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Iconify;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class TextAnnotationBackgroundColorPickerDialog extends PopupWindow {

	protected Context context;
	protected int titleResId;
	protected int selectedColor;
	protected OnColorSelectedListener colorSelectedListener;
	private ColorAdapter colorAdapter;
	
	private GridView colorGrid;
	private int[] colors = {};
	private int defaultColorIndex = 0;
	private int itemLayoutId = R.layout.text_annotation_color_picker;
	private int columnCount = 5;
	private LinearLayout colorGridContainer;
	/**
	 * Static, so every instance of this class shares it and the last newInstance call decides it;
	 * setupIconsAccToName reads it when it outlines the selected cell.
	 */
	private static ThemeUserSettingVo themeUserSetting;
	
	public interface OnColorSelectedListener {

		void onColorSelected(int color);
		void onDismiss();
	}
	
	/**
	 * Sets only the default title; the popup has no content or grid until initialize runs.
	 */
	public TextAnnotationBackgroundColorPickerDialog(Context context) {
		super(context);
		this.titleResId = R.string.color_picker_default_title;
		this.context = context;		
	}

	public static TextAnnotationBackgroundColorPickerDialog newInstance(Context context) {
		return new TextAnnotationBackgroundColorPickerDialog(context);
	}
	
	/**
	 * initialize reads the theme from vo directly, while the static copy stored after it is read
	 * later, when grid cells are bound.
	 */
	public static TextAnnotationBackgroundColorPickerDialog newInstance(Context context, int titleResId, int[] colors, int selectedColor, int columnCount, ThemeUserSettingVo vo) {

		TextAnnotationBackgroundColorPickerDialog colorPickerDialog = newInstance(context);
		colorPickerDialog.initialize(titleResId, colors, selectedColor, columnCount,vo);
		themeUserSetting = vo;
		return colorPickerDialog;
	}
	

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.colorSelectedListener = listener;
	}

	
	/**
	 * Must run before the popup is shown; the adapter copies colors when it is first built, so a
	 * later call keeps the first color list and changes only the columns and the selection.
	 */
	public void initialize(int titleResId, int[] colors, int selectedColor, int columnCount, ThemeUserSettingVo vo) {
		this.colors = colors;
		this.columnCount = columnCount;
		this.selectedColor = selectedColor;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dash_dialog_colors,null);
		// An empty background drawable lets PopupWindow close on touches outside the popup on
		// older platform releases.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// getDimension returns pixels as a float, and the cast truncates it.
		int width = (int) context.getResources().getDimension(R.dimen.color_popup_width);
		this.setWidth(width);
		this.setFocusable(true);
		this.setContentView(view);
		
		// Zero or a negative id keeps the default title id set in the constructor.
		if (titleResId > 0) {
			this.titleResId = titleResId;
		}

		colorGridContainer = (LinearLayout)view.findViewById(R.id.color_grid_container);
		colorGrid = (GridView)view.findViewById(R.id.color_grid);
		// Rounded, bordered background in the theme's main color
		float[] innerRadaii = new float[] {10, 10, 10, 10, 10,10, 10, 10};
		// Eight radii give an x and y of 10 px for each of the four corners, with a 1 px border;
		// vo must be non-null, and its main color must be a string Color.parseColor accepts, or it
		// throws IllegalArgumentException.
		GradientDrawable content = Utils.getRectAngleDrawable(Color.parseColor("#f2f2f2"), innerRadaii, 1, Color.parseColor(vo.getmKitabooMainColor()));
		colorGridContainer.setBackgroundDrawable(content);
	
		colorGrid.setNumColumns(this.columnCount);
		
		if(colorAdapter== null)
			colorAdapter = new ColorAdapter();
		
		if (colorAdapter != null && colorGrid != null) {
			// The adapter's selection starts at 0, so a selectedColor of 0 stays the same and
			// triggers no redraw; the redraw otherwise has no grid attached yet.
			colorAdapter.setSelectedColor(selectedColor);
			colorGrid.setAdapter(colorAdapter);
		}
    
		colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (colorSelectedListener != null) {
					// The grid position is also the index into the adapter's copied color list.
					colorSelectedListener.onColorSelected(colorAdapter.getColor(position));
				}
				// Dismisses after every tap, whether or not a listener is set.
				dismiss();
			}
		});
	}
	
	
	/**
	 * Draws the glyph in the cell's color with the Iconify icon font, and at 21 sp on devices that
	 * are not phones. The outline test uses the dialog's own selectedColor, not the adapter's
	 * copy. For example, with selectedColor 0xFFFF0000, only the red cell gets the 1 px oval
	 * stroke.
	 */
	public void setupIconsAccToName(TextView imgButton, String fontName, int selectedTextColor,LinearLayout parentView) {
		imgButton.setTypeface(Iconify.getTypeface(context, "kitabooread_new_27_12_2018.ttf"));
		imgButton.setAllCaps(false);
		imgButton.setText(fontName);
		if(!com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context))
			imgButton.setTextSize(21);
		imgButton.setTextColor(selectedTextColor);
		if(selectedColor == selectedTextColor){
			GradientDrawable content = new GradientDrawable();
			content.setShape(GradientDrawable.OVAL);
			content.setStroke(1,Color.parseColor(themeUserSetting.getmKitabooMainColor()));
			parentView.setBackgroundDrawable(content);
		}
	}
	
	
	/**
	 * A color_view that is not a TextView is left as it is.
	 */
	private void applyTextColorToView(View view, int color, LinearLayout parentLayout) {
		if (view instanceof TextView) {
			TextView textViews = (TextView) view;
			setupIconsAccToName(textViews, PlayerUIConstants.ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT, color,parentLayout);
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}
	
	
	/**
	 * Keeps a boxed copy of colors and its own selected color, which it sets through
	 * setSelectedColor.
	 */
	private class ColorAdapter extends BaseAdapter {
		private List<Integer> colorList = new ArrayList<Integer>();
		private int selectedColor;
		private LinearLayout parentLayout;
		
		private ColorAdapter() {
			for (int color : colors) {
				colorList.add(color);
			}
			
		}

		public int getCount() {
			return colorList.size();
		}

		public Object getItem(int position) {
			return getColor(position);
		}

		public Integer getColor(int position) {
			return colorList.get(position);
		}

		/**
		 * The color value is the row id, so two equal colors share an id.
		 */
		public long getItemId(int position) {
			return colorList.get(position);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is, and only a new one is inflated.
			View viewToUse = convertView;
			
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				viewToUse = inflater.inflate(itemLayoutId, parent, false);
			}
			// Looked up for every row, as a recycled row shows another colour.
			parentLayout = (LinearLayout)viewToUse.findViewById(R.id.layoutParent);
			int colorForPosition = getColor(position);
			
			
			// The selected cell first gets a background that draws nothing; applyTextColorToView
			// then replaces it on the same layout with the oval outline.
			if(colorForPosition==selectedColor){
				// View.setBackground exists only above ICE_CREAM_SANDWICH_MR1, so older releases
				// use the deprecated setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					viewToUse.findViewById(R.id.layoutParent).setBackground(new Drawable() {
						@Override public void setAlpha(int alpha) {}
						@Override public void setColorFilter(ColorFilter cf) {}
						@Override public void draw(Canvas canvas) {}
						@Override public int getOpacity() {	return PixelFormat.UNKNOWN;	}
					});
				}else{
						viewToUse.findViewById(R.id.layoutParent).setBackgroundDrawable(new Drawable() {
						@Override public void setAlpha(int alpha) {}
						@Override public void setColorFilter(ColorFilter cf) {}
						@Override public void draw(Canvas canvas) {}
						@Override public int getOpacity() {	return PixelFormat.UNKNOWN; }
					});
				}
			} else {
				// A recycled row loses the outline of the colour it showed before.
				parentLayout.setBackground(null);
			}
			
			//Apply text color to view
			applyTextColorToView(viewToUse.findViewById(R.id.color_view), colorForPosition, parentLayout);
			
			return viewToUse;
		}

		
		/**
		 * Redraws the grid only when the color changes.
		 */
		public void setSelectedColor(int color) {
			if (selectedColor != color) {
				selectedColor = color;
				notifyDataSetChanged();
			}
		}
	}
}

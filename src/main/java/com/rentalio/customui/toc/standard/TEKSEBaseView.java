package com.rentalio.customui.toc.standard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.toc.TOCEnterpriseView;

import java.util.ArrayList;

/**
 * This class manage Book TEKS TOC data. This is base view of TOC
 *
 */
public abstract class TEKSEBaseView extends FrameLayout implements
		AdapterView.OnItemClickListener, OnTocItemClick {

	/**
	 * Created in init before SetListner and initView are called, so subclass implementations of
	 * both can use it.
	 */
	protected TEKSHelper helper;
	
	/**
	 * Constructor
	 * 
	 */
	public TEKSEBaseView(Context context, int layoutId,ThemeUserSettingVo vo, ArrayList<TableOfTEKSVo> objMapInfo){
		super(context);
		init(context, layoutId, vo, objMapInfo);
	}
	
	/**
	 * Constructor
	 * 
	 */
	public TEKSEBaseView(Context context, AttributeSet attrs, int layoutId, ThemeUserSettingVo vo, ArrayList<TableOfTEKSVo> objMapInfo) {
		super(context, attrs);
		init(context, layoutId, vo, objMapInfo);
		
	}
	
	
	/**
	 * Sets the listener from the context, inflates the layout and initialises the view
	 * 
	 */
	private void init(Context context,int layoutId, ThemeUserSettingVo settings, ArrayList<TableOfTEKSVo> objMapInfo) {
		helper = new TEKSHelper();
		// The context must implement TOCEnterpriseView.TocItemClickListener, or this cast throws
		// ClassCastException during construction.
		SetListner((TOCEnterpriseView.TocItemClickListener) context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view itself, so initView receives the root
		// rather than the layout's top child.
		View view  = inflater.inflate(layoutId, this, true);
		
		// Runs from the superclass constructor before subclass field initializers, so initView
		// must not rely on those fields.
		initView(view, settings, objMapInfo);
	}
	
	
	/**
	 * initialise the inflated view with the theme settings and TEKS data
	 * 
	 */
	public abstract void initView(View view, ThemeUserSettingVo settings,
			ArrayList<TableOfTEKSVo> objMapInfo);

	
	/**
	 * returns the total depth
	 * 
	 */
	public abstract int getTotalDepth();

	/**
	 * sets the TOC item click listener
	 * @param listener 
	 * 
	 */
	public abstract void SetListner(TOCEnterpriseView.TocItemClickListener listener);


	/**
	 * handle Expandable TEKSEnterprise TOC item click event
	 */
	public abstract void OnClick(AdapterView<?> parent, View view, int position, long id);
	
}

/*
 * A VideoView that forwards touches to a list of tap listeners. Each touch whose action is
 * ACTION_DOWN goes straight to the gesture listener's onSingleTapUp, which calls every registered
 * listener in insertion order. The event then continues into the normal VideoView handling.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.rentalio.bookreader.listener.VplayerListeners;

import java.util.ArrayList;

/**
 *  This is custom VideoView extending VideoView
 *  Extented to capture the single tap on VideoView
 */

public class VideoPlayer extends VideoView
{
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			for (VplayerListeners listeners : tapListeners)
			{
				listeners.singleTapListener(e);
			}

			return true;
		}
	};

	/**
	 * Created by initListeners from each constructor, so add, remove and clear never see it null.
	 */
	private ArrayList<VplayerListeners> tapListeners;

	public VideoPlayer(Context context)
	{
		super(context);
		initListeners();
	}

	public VideoPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initListeners();
	}

	private void initListeners()
	{
		tapListeners = new ArrayList<VplayerListeners>();
	}

	public VideoPlayer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initListeners();
	}

	public void addTapListener(VplayerListeners listener)
	{
		tapListeners.add(listener);
	}

	public void removeTapListener(VplayerListeners listener)
	{
		tapListeners.remove(listener);
	}

	public void clearAllTapListeners()
	{
		tapListeners.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// No GestureDetector is attached, so a tap is reported on finger-down rather than after
		// lift, and a drag also fires it once.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			gestureListener.onSingleTapUp(event);
		}
		return super.onTouchEvent(event);
	}

	
	@Override
	public void invalidate()
	{
		super.invalidate();
	}
}

/*
 * Places a play button over a page asset and, when it is pressed, embeds a YouTube player fragment
 * in its own container to cue the linked video. setData must run before a tap, because the success
 * callback reads the video id from the stored link and the button label comes from it. Pressing
 * play tears down any earlier player and fragment, adds a fresh fragment under the container's id
 * and initializes it with this view as listener, and onInitializationSuccess then keeps the
 * player. closeYoutubePlayer releases that player, removes the fragment and leaves the play button
 * showing.
 */
package com.rentalio.bookreader.views.link.youtube;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.rentalio.bookreader.interfaces.AssetView;
import com.rentalio.bookreader.views.link.LinkView;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.iconify.Typefaces;
import com.rentalio.commons.interfaces.ILink;
import com.rentalio.commons.listener.YoutubeChangeListener;
import com.rentalio.commons.utils.Utils;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;
import com.rentalio.epubreader.R;

public class YoutubeCustomView extends FrameLayout implements View.OnClickListener, YouTubePlayer.OnFullscreenListener,
		YouTubePlayer.OnInitializedListener, AssetView,YoutubeChangeListener
{

	/**
	 * 
	 * Listener class, to receive what's currently happening on the player
	 * 
	 * 
	 */
	private final class PlaybackListener implements YouTubePlayer.PlaybackEventListener
	{

		@Override
		public void onBuffering(boolean arg0)
		{
			log("onBuffering(): " + String.valueOf(arg0));
		}

		@Override
		public void onPaused()
		{
			log("onPaused()");
		}

		@Override
		public void onPlaying()
		{
			log("onPlaying()");
		}

		@Override
		public void onSeekTo(int pos)
		{
			log("onSeekTo(): " + String.valueOf(pos));
		}

		@Override
		public void onStopped()
		{
			log("onStopped()");
		}

		/**
		 * Has an empty body, so the playback callbacks above record nothing.
		 */
		private void log(String message)
		{
		}
	}

	/**
	 * 
	 * Listener class, to receive player state changes
	 * 
	 */
	private final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener
	{

		@Override
		public void onAdStarted()
		{
			log("onAdStarted()");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason arg0)
		{
			log("onError(): " + arg0.toString());
		}

		@Override
		public void onLoaded(String arg0)
		{
			log("onLoaded(): " + arg0);
		}

		@Override
		public void onLoading()
		{
			log("onLoading()");
		}

		@Override
		public void onVideoEnded()
		{
			log("onVideoEnded()");
		}

		@Override
		public void onVideoStarted()
		{
			log("onVideoStarted()");
		}

		private void log(String message)
		{
		}
	}

	/**
	 * Fragment holding the player; it is null until play is pressed and again after
	 * closeYoutubePlayer.
	 */
	private YouTubePlayerSupportFragment fragment;
	private FrameLayout youtubeContainer;
	private LinkVO linkVo;
	private PlaybackListener eventListener;
	private PlayerStateListener stateListener;
	private OnMarkupIconClicked markupClickListener;
	private TextView closeButton;
	private Typeface typeface;
	private boolean zoomable;
	private float zoomScale;
	private Button playButton;
	private View rootView;
	private Context context;
	/**
	 * Set only in onInitializationSuccess; its being non-null is what makes closeYoutubePlayer do
	 * any work.
	 */
	private YouTubePlayer player;

	public YoutubeCustomView(Context context, boolean linkView, long uniqueIdentifierForReader)
	{
		super(context);
		this.context = context;
		// The context must implement OnMarkupIconClicked and, for the fragment transactions, be a
		// FragmentActivity, otherwise these casts throw ClassCastException.
		markupClickListener =  (OnMarkupIconClicked) context;
		setup(uniqueIdentifierForReader);
	}

	/**
	 * setup method Here the layout is inflated and the play button, click
	 * listener and player listeners are set up.
	 * 
	 * @param uniqueIdentifierForReader
	 */
	private void setup(long uniqueIdentifierForReader)
	{
		getReaderTypeface();
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.youtube_player, this);
		rootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootView.setBackgroundColor(Color.TRANSPARENT);
		youtubeContainer = (FrameLayout) rootView.findViewById(R.id.layout_youtube_container);
		youtubeContainer.setTag(uniqueIdentifierForReader);
		// The container takes the reader identifier as its view id so the fragment transaction in
		// onClick can target it; the long is cast to int, keeping only its low 32 bits.
		youtubeContainer.setId((int) uniqueIdentifierForReader);
		playButton = (Button) findViewById(R.id.playButton);
		playButton.setVisibility(View.VISIBLE);
		playButton.setOnClickListener(this);
		eventListener = new PlaybackListener();
		stateListener = new PlayerStateListener();
		closeButton = (TextView) findViewById(R.id.close_btn);
	}

	/**
	 * this method is called when the initialization fails
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
	{
		if (result.isUserRecoverableError())
		{
			// getErrorDialog needs an Activity, so the context is cast here.
			result.getErrorDialog((Activity) getContext(), 1).show();
		}
		else
		{
			String errorMessage = String
					.format(getContext().getString(R.string.alert_youtube_player_initialisation_error), result.toString());
			Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * this method is called when the playerload is success
	 */

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youtubePlayer, boolean wasRestored)
	{
		// The listeners are attached before cueing so that loading events reach them, and the
		// fullscreen button is hidden.
		this.player = youtubePlayer;
		player.setShowFullscreenButton(false);
		player.setPlaybackEventListener(eventListener);
		player.setPlayerStateChangeListener(stateListener);
		// This only cues the video, so playback waits for the user to press play in the player;
		// linkVo.getUrl() is passed as the video id.
		youtubePlayer.cueVideo(linkVo.getUrl());

	}

	@Override
	public void closeYoutubePlayer()
	{
		if (player != null)
		{
			try
			{
				player.setPlaybackEventListener(null);
				player.setPlayerStateChangeListener(null);
				player.release();
				player = null;
				// This removal uses commit, which runs later, while onClick uses commitNow so the
				// new fragment is attached before initialize.
				FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.commit();
				fragment = null;
				playButton.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				// If a step throws, the later steps in the block are skipped and the trace is
				// printed.
				e.printStackTrace();
			}

		}
	}

	@Override
	public ILink getData()
	{
		return linkVo;
	}

	@Override
	public void setData(ILink data, boolean isNeedToGetDataFromPref)
	{
		linkVo = (LinkVO) data;
		playButton.setTypeface(typeface);
		playButton.setAllCaps(false);
		// The label falls back to the icon text for the link type when no markup text is set.
		playButton.setText(linkVo.getMarkupText() != null ? linkVo.getMarkupText() : LinkView.getIconText(linkVo.getType()));
		// For invisible markup, the root, container and button backgrounds are all cleared.
		if (linkVo.getMarkupVisibility() == View.INVISIBLE)
		{
			rootView.setBackgroundColor(Color.TRANSPARENT);
			youtubeContainer.setBackgroundColor(Color.TRANSPARENT);
			playButton.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public boolean isZoomable()
	{
		return zoomable;
	}

	@Override
	public void setZoomable(boolean zoomable)
	{
		this.zoomable = zoomable;
	}

	@Override
	public void setZoomScale(float scale)
	{
		// The scale is only stored; nothing else in this view reads it.
		this.zoomScale = scale;
		if (fragment != null)
		{
			fragment.getView();
		}

	}

	/**
	 * OnFullscreen is used when the user wants to go full screen
	 */
	@Override
	public void onFullscreen(boolean isFullScreen)
	{
	}

	@Override
	public void onClick(View v)
	{
		// The markup listener is told about every click, before the play handling.
		if (markupClickListener != null)
		{
			markupClickListener.OnMarkupClick(linkVo, this);
		}
		if (v.getId() == playButton.getId())
		{
			// The player goes into this view's container and reports to this view once it starts.
			if (player != null)
			{
				closeYoutubePlayer();
			}
			// Covers a fragment that was added but never reached onInitializationSuccess, since
			// closeYoutubePlayer only clears fragment when a player exists.
			if (fragment != null)
			{
				((FragmentActivity) context).getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
			}
			fragment = new YouTubePlayerSupportFragment();
			try
			{
				((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(youtubeContainer.getId(), fragment).commitNow();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The initialization result comes back through onInitializationSuccess or
			// onInitializationFailure on this view.
			fragment.initialize(context.getString(R.string.youtubeDeveloperKey), this);
		}
		else if (v.getId() == R.id.close_btn)
		{
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	public void setBookInfo(KitabooFixedBook fixedBook)
	{

	}

	private void getReaderTypeface()
	{
		// constant can be added for default fonts
		String fontPath = Utils.getFontFilePath();
		// Uses the bundled reader font when no font path is configured.
		if (fontPath == null || fontPath.isEmpty())
		{
			typeface = Typefaces.get(getContext(), "kitabooread.ttf");
		}
		else
		{
			typeface = Typefaces.get(getContext(), fontPath);
		}
	}

    public void setPageTrackingResource(LinkVO linkVO) {

    }

}

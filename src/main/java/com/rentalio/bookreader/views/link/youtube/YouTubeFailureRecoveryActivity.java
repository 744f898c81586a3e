/*
 * Base activity for the YouTube player that handles a failed initialization: recoverable errors
 * show the library's error dialog, and others show a toast with the formatted error text. When
 * that dialog returns, initialization is retried on the provider the subclass returns from
 * getPlayerProvider, with this activity as the listener again.
 */
package com.rentalio.bookreader.views.link.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.rentalio.epubreader.R;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
												  implements YouTubePlayer.OnInitializedListener
{
	/**
	 * Request code that ties the error dialog to the retry in onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
	{
		if (result.isUserRecoverableError())
		{
			result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		}
		else
		{
			String errorMessage = String.format(
					getString(R.string.alert_youtube_player_initialisation_error), result.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization when returning from the recovery dialog
			getPlayerProvider().initialize(getResources().getString(R.string.youtubeDeveloperKey), this);
		}
	}

	protected abstract YouTubePlayer.Provider getPlayerProvider();
}

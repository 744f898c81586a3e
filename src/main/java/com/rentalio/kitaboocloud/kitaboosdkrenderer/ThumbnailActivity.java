package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.thumbnails.MobileThumbFragment;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.thumbnails.ThumbnailsListner;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;

import java.util.ArrayList;

/**
 * The page thumbnails of the open book over the reader, started by PlayerActivity with the index
 * of the page on screen ("page_index"). The page chosen, or a step back or forward in the page
 * history, goes back as the result: "pageID", or "history" -1 / +1.
 */
public class ThumbnailActivity extends BaseActivity implements ThumbnailsListner {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.thumbnail_container);
		setContentView(container);
		ArrayList<ThumbnailVO> thumbnails = GlobalDataManager.getInstance().getLocalBookData().getmThumbnailCollformobile();
		ThemeUserSettingVo theme = KitabooSDKModel.getInstance().getThemeUserSettingVo();
		MobileThumbFragment thumbnailPanel = new MobileThumbFragment("",
				thumbnails == null ? new ArrayList<ThumbnailVO>() : thumbnails,
				getIntent().getIntExtra("page_index", 0), theme == null ? new ThemeUserSettingVo() : theme);
		thumbnailPanel.setThumbListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.thumbnail_container, thumbnailPanel).commitNow();
	}

	@Override
	public void onPageHistoryButtonsCreated(Button nextButton, Button previousButton) {
	}

	@Override
	public void NavigatePreviousPage() {
		setResult(RESULT_OK, new Intent().putExtra("history", -1));
		finish();
	}

	@Override
	public void NavigateNextPage() {
		setResult(RESULT_OK, new Intent().putExtra("history", 1));
		finish();
	}

	/**
	 * A cell tap or a page typed in the page box ends the panel with that page.
	 */
	@Override
	public void ThumbnailpageNavigation(int page) {
		setResult(RESULT_OK, new Intent().putExtra("pageID", page));
		finish();
	}
}

package com.rentalio.customui.sharingSetting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.mydata.MyDataFragment;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.database.datamodels.ListItemUserDAO;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.device.DeviceWidgets.DeviceSpinner;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.services.ClassSession;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

import static com.rentalio.services.ClassSession.await;
import static com.rentalio.services.ClassSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My Data's sharing settings as PlayerActivity opens them for the student Sam Pupil (1004), who
 * is in class 301 (Ian Tutor, Ann Other) and class 302 (Ian Tutor) of book 501.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class SharingSettingsTest {

	@ClassRule
	public static final ClassSession session = new ClassSession();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String token;

	/**
	 * The sharing settings screen as My Data's settings button makes it, in the reader of the
	 * student, with the classes the reader fetched for the book. (My Data's own panel is not
	 * opened here: under Robolectric its TabHost has no tab widget until it is attached.)
	 */
	private UGCSharingSettingsScreen openSettings() throws Exception {
		token = session.signIn("student@example.com", "blue-ink");
		GlobalDataManager.getInstance().getLocalBookData().setClassList(null);
		PlayerActivity activity = session.openReader(tmp.newFolder("pdf"), 501, 1004, token, "LEARNER");
		assertTrue(await(() -> GlobalDataManager.getInstance().getLocalBookData().getClassList() != null));
		UGCSharingSettingsScreen screen = new UGCSharingSettingsScreen(activity, MyDataFragment.newInstance(true, new ThemeUserSettingVo(), null),
				new ThemeUserSettingVo());
		screen.setData(GlobalDataManager.getInstance().getLocalBookData().getClassList(), KitabooSDKModel.getInstance().getUserID(),
				KitabooSDKModel.getInstance().getRoleName());
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(screen);
		return screen;
	}

	private static String rows(UGCSharingSettingsScreen screen) {
		ListView list = screen.findViewById(R.id.membersListHolder);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(names.length() > 0 ? ", " : "").append(((ListItemUserDAO) list.getAdapter().getItem(i)).getDisplayName());
		}
		return names.toString();
	}

	/**
	 * Unticking "share" keeps sharing with the instructor only; Done saves it for the class and
	 * the server gives it back with the class.
	 */
	@Test
	public void sharingSavedForAClassComesBackFromTheServer() throws Exception {
		UGCSharingSettingsScreen screen = openSettings();
		assertEquals("Teachers, Ian Tutor, Students, Ann Other", rows(screen));
		screen.findViewById(R.id.sharecheckBox).performClick();
		screen.findViewById(R.id.btnDone).performClick();
		assertTrue(await(() -> screen.findViewById(R.id.settingProgressbarID).getVisibility() == View.GONE));

		FetchbookClassesServieResponse back = (FetchbookClassesServieResponse) call(l -> session.adapter().getClassesOfBook(1004, 501, token, l));
		UserClassVO klass = (UserClassVO) back.getClassesList().get(0);
		assertEquals("301", klass.getID());
		assertEquals(new HashSet<>(Arrays.asList(1003)), klass.getShareUserList());
		assertEquals(new HashSet<>(Arrays.asList(1003, 1005)), klass.getRecieveUserList());
	}

	private static String tick(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox)).getText().toString();
	}

	/**
	 * Ann Other's row ticks as the saved share list holds her; a tap on it changes that for her
	 * alone, and Done saves it.
	 */
	@Test
	public void aTapOnALearnersRowChoosesHer() throws Exception {
		UGCSharingSettingsScreen screen = openSettings();
		ListView list = screen.findViewById(R.id.membersListHolder);
		boolean shared = ((ListItemUserDAO) list.getAdapter().getItem(3)).ishighlightSharedWithUser();
		assertEquals(shared ? PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT : "", tick(list, 3));
		list.performItemClick(null, 3, 3);
		assertEquals(shared ? "" : PlayerUIConstants.UD_SHARE_ITEM_CHECKBOX_TEXT, tick(list, 3));
		screen.findViewById(R.id.btnDone).performClick();
		assertTrue(await(() -> screen.findViewById(R.id.settingProgressbarID).getVisibility() == View.GONE));

		FetchbookClassesServieResponse back = (FetchbookClassesServieResponse) call(l -> session.adapter().getClassesOfBook(1004, 501, token, l));
		assertEquals(!shared, ((UserClassVO) back.getClassesList().get(0)).getShareUserList().contains(1005));
	}

	/** Picking the second class shows its members for editing. */
	@Test
	public void classSpinnerSwitchesTheClassEdited() throws Exception {
		UGCSharingSettingsScreen screen = openSettings();
		Spinner spinner = screen.findViewById(R.id.classesSpinner);
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
		assertEquals("Teachers, Ian Tutor", rows(screen));
	}
}

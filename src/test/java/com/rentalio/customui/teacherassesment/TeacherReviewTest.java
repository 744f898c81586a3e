package com.rentalio.customui.teacherassesment;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.services.ClassSession;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.rentalio.services.ClassSession.await;
import static com.rentalio.services.ClassSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The instructor's review bar as PlayerActivity opens it, against the stand-in server's class 301
 * (instructor Ian Tutor; students Sam Pupil and Ann Other).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherReviewTest {

	@ClassRule
	public static final ClassSession session = new ClassSession();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.append(names.length() > 0 ? ", " : "").append(((IUser) list.getAdapter().getItem(i)).getDisplayName());
		}
		return names.toString();
	}

	private PlayerActivity openAsInstructor() throws Exception {
		return session.openReader(tmp.newFolder("pdf"), 501, 1003, session.signIn("teacher@example.com", "red-pen"), "INSTRUCTOR");
	}

	/** The marks instructors saved for the student, as the server gives them to the student. */
	private static String reviewMarksFor(String studentToken) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(session.server.root
				+ "services/api/reader/collab/d/ANDROID/501/fetchTeacherAnnotations?timestamp=0&bookVersion=0").openConnection();
		connection.setRequestProperty("usertoken", studentToken);
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The student's synced pen mark shows on the page under review; the instructor's mark drawn
	 * on it is sent for the student on submit (and not stored as the instructor's own), and the
	 * student's reader draws it.
	 */
	@Test
	public void instructorReviewsAStudentsPenMarksAndSubmitsAMark() throws Exception {
		String studentToken = session.signIn("student@example.com", "blue-ink");
		PentoolVO studentPen = new PentoolVO();
		studentPen.setFolioID("4");
		studentPen.setColor("#000000");
		studentPen.addPointsToPointArray(new Point(10, 20));
		studentPen.addPointsToPointArray(new Point(30, 40));
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addPenMarkers(studentPen, 501, 1004, false);
		assertTrue(call(l -> session.adapter().backgroundSaveUGC(501, "1", 1004, studentToken, "ANDROID", false, l)).isSuccess());

		PlayerActivity activity = openAsInstructor();
		View reviewItem = new View(activity);
		reviewItem.setId(R.id.player_action_review);
		activity.onMenuItemClick(reviewItem);
		ViewGroup content = activity.findViewById(android.R.id.content);
		TeacherAssessmentFragment bar = (TeacherAssessmentFragment) content.getChildAt(content.getChildCount() - 1);
		ListView students = bar.findViewById(R.id.lstuserList);
		await(() -> students.getAdapter() != null);
		assertEquals("Ann Other, Sam Pupil", names(students));

		GlobalDataManager.getInstance().getAssessmentPenMarks().clear();
		students.performItemClick(null, 1, 1);
		assertTrue(await(() -> !GlobalDataManager.getInstance().getAssessmentPenMarks().isEmpty()));
		UserPageVO page = GlobalDataManager.getInstance().getAssessmentPenMarks().get(0);
		assertEquals("4", page.getFolioID());
		assertEquals(new Point(30, 40), page.getPenColl().get(0).getPointarray().get(1));
		// the page under review draws the student's marks
		assertSame(page.getPenColl(), SDKManager.getInstance().getAllPenMarkerVO("4"));

		PentoolVO review = new PentoolVO();
		review.setFolioID("4");
		review.setColor("ff0000");
		review.addPointsToPointArray(new Point(5, 5));
		review.addPointsToPointArray(new Point(50, 8));
		activity.onPenDrawCompleted(review);
		assertTrue(DatabaseManager.getInstance(activity).getAllPenMarkersByPage(1003, "4", 501).isEmpty());

		bar.findViewById(R.id.btnassessmetsubmit).performClick();
		String[] marks = { "" };
		await(() -> {
			try {
				return (marks[0] = reviewMarksFor(studentToken)).contains("pentoolData");
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(marks[0], marks[0].contains("%22x%22%3A50"));
		assertEquals(1, marks[0].split("pentoolData").length - 1);
		// the submitted review closes the bar: the page shows the instructor's own marks again
		assertTrue(await(() -> SDKManager.getInstance().getAllPenMarkerVO("4").isEmpty()));

		// the student's reader fetches the review mark and draws it on the page
		session.openReader(tmp.newFolder("student"), 501, 1004, studentToken, "LEARNER");
		assertTrue(await(() -> SDKManager.getInstance().getAllPenMarkerVO("4").stream()
				.anyMatch(pen -> new Point(50, 8).equals(pen.getPointarray().get(1)))));
	}

	/** Picking a class again lists its students sorted by name, as the first listing does. */
	@Test
	public void classTapListsItsStudentsSorted() throws Exception {
		TeacherAssessmentFragment bar = openAsInstructor().openTeacherReview();
		ListView classes = bar.findViewById(R.id.lstclasslist);
		await(() -> classes.getAdapter() != null);
		classes.performItemClick(null, 0, 0);
		assertEquals("Ann Other, Sam Pupil", names((ListView) bar.findViewById(R.id.lstuserList)));
	}
}

/*
 * Drives AnalyticsActivity under Robolectric with one server session shared by the class rule: one
 * test syncs a student's highlight and then opens the screen as the instructor, and the other
 * opens it as a student. open() puts the client id and the signed-in token on shared singletons
 * before it builds the activity, so the most recent signIn decides whose figures the screen
 * requests. The figures arrive asynchronously, so each test polls with await before it reads the
 * views.
 */
package com.rentalio.kitaboocloud.analytics;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.services.ClassSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.rentalio.services.ClassSession.await;
import static com.rentalio.services.ClassSession.call;
import static com.rentalio.services.ClassSession.newHighlight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The analytics screen as a book card's overflow starts it, for the instructor of class 301,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsActivityTest {

	/**
	 * One session serves the whole class, so users signed in and data synced in one test are still
	 * there in the other.
	 */
	@ClassRule
	public static final ClassSession session = new ClassSession();

	/**
	 * Sets the token on the UserController singleton before the activity is built, then gives it
	 * the book id 503, its title and the class id as extras; setup runs it through to resumed.
	 */
	private AnalyticsActivity open(String token, String classId) {
		KitabooSDKModel.getInstance().setClientID("client1");
		UserController.getInstance(RuntimeEnvironment.getApplication()).getUserVO().setToken(token);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalyticsActivity.class);
		intent.putExtra("BookID", 503L);
		intent.putExtra("BookName", "Tides and Moons");
		intent.putExtra("classID", classId);
		return Robolectric.buildActivity(AnalyticsActivity.class, intent).setup().get();
	}

	/** A highlight Sam Pupil synced counts for him and for the class. */
	@Test
	public void showsTheClassFiguresAndEachStudents() throws Exception {
		String studentToken = session.signIn("student@example.com", "blue-ink");
		// The highlight is first stored locally for user 1004 and book 503, so the save call below
		// has a highlight for that user and book to send.
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).addHighlight(newHighlight("2", "harbour"), 1004, 503);
		// call turns the listener-based backgroundSaveUGC into a blocking call and returns its
		// response; the sync must succeed before the instructor opens the figures.
		assertTrue(call(l -> session.adapter().backgroundSaveUGC(503, "1", 1004, studentToken, "ANDROID", false, l)).isSuccess());

		AnalyticsActivity activity = open(session.signIn("teacher@example.com", "red-pen"), "301");
		ListView students = activity.findViewById(R.id.analytics_students);
		// The students list has no adapter until the figures arrive, so waiting for one marks the
		// end of loading.
		assertTrue(await(() -> students.getAdapter() != null));
		TextView klass = activity.findViewById(R.id.analytics_class);
		// The failure message is the label text itself; one of the class's two students has opened
		// the book, and the single synced highlight counts with none shared.
		assertTrue(klass.getText().toString(), klass.getText().toString().startsWith("Class 7A\nOpened by 1 of 2"));
		assertTrue(klass.getText().toString(), klass.getText().toString().contains("Highlights 1 (shared 0)"));
		assertEquals(2, students.getAdapter().getCount());
		// The first row is the student who synced, and the second student's row shows no
		// highlights.
		assertTrue(((String) students.getAdapter().getItem(0)).startsWith("Sam Pupil\nOpened by 1 of 1"));
		assertTrue(((String) students.getAdapter().getItem(1)).contains("Highlights 0"));
	}

	/** A student may not see the class's figures: the screen says they could not be had. */
	@Test
	public void aStudentGetsNoFigures() throws Exception {
		AnalyticsActivity activity = open(session.signIn("student@example.com", "blue-ink"), "301");
		TextView klass = activity.findViewById(R.id.analytics_class);
		// The label stays empty until the request ends, so its first text is what the test waits
		// for.
		assertTrue(await(() -> klass.getText().length() > 0));
		assertEquals(activity.getString(R.string.analytics_failed), klass.getText().toString());
	}
}

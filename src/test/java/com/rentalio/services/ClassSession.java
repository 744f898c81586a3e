package com.rentalio.services;

import android.content.Intent;
import android.os.Looper;

import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.database.helper.DatabaseOpenHelper;
import com.rentalio.kitaboocloud.kitaboosdkrenderer.PlayerActivity;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.LoginResponse;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server's class members (class 301 of book 501: instructor teacher@example.com 1003,
 * students student@example.com 1004 and second@example.com 1005) signing in and opening the reader
 * as the bookshelf's preview dialog does. As a class rule its own server runs for the test class.
 */
public final class ClassSession implements TestRule {

	public final StandInServer server;

	public ClassSession() {
		this(new StandInServer());
	}

	public ClassSession(StandInServer server) {
		this.server = server;
	}

	@Override
	public Statement apply(Statement base, Description description) {
		return server.apply(base, description);
	}

	public KitabooServiceAdapter adapter() {
		return new KitabooServiceAdapter(RuntimeEnvironment.getApplication(), "client1", server.root);
	}

	/** The response one call delivered; an error fails the test. */
	public static IServiceResponse call(Consumer<IServiceResponseListener> job) throws InterruptedException {
		AtomicReference<Object[]> result = new AtomicReference<>();
		job.accept(new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse response) {
				result.set(new Object[] { response });
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
				result.set(new Object[] { null, exception });
			}
		});
		Object[] r = StandInServer.await(result);
		if (r == null || r[0] == null) {
			throw new AssertionError("no response: " + (r == null ? "timeout" : r[1]));
		}
		return (IServiceResponse) r[0];
	}

	public String signIn(String user, String password) throws InterruptedException {
		return ((LoginResponse) call(l -> adapter().login(user, password, l))).getToken();
	}

	/** Runs the main looper until the condition holds (10 s at most); returns whether it does. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	/** A new highlight of the folio with that text, not yet stored or synced, as the reader makes one. */
	public static HighlightVO newHighlight(String folioId, String text) {
		HighlightVO highlight = new HighlightVO();
		highlight.setFolioID(folioId);
		highlight.setHighlightedText(text);
		highlight.setMode(Constants.UGC_ITEM_MODE_NEW);
		return highlight;
	}

	/**
	 * Drops the receivers kept in the reader's database (shared by the test classes of one run):
	 * those kept under the ids another test class's server gave belong to no item of this one.
	 */
	public static void forgetReceiversOfOtherServers() {
		DatabaseOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("CollabMapping", null, null);
	}

	/** The intent opening PlayerActivity on the book folder, for the book and the user. */
	public static Intent readerIntent(File folder, long bookId, long userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class);
		intent.putExtra("media_path", folder.getAbsolutePath());
		intent.putExtra("book_id", bookId);
		intent.putExtra("UserID", userId);
		return intent;
	}

	/** PlayerActivity on the book folder with the extras the preview dialog passes. */
	public PlayerActivity openReader(File folder, long bookId, long userId, String token, String role) {
		return readerController(folder, bookId, userId, token, role).get();
	}

	/** As openReader, with the controller that drives the reader's lifecycle. */
	public ActivityController<PlayerActivity> readerController(File folder, long bookId, long userId, String token, String role) {
		KitabooSDKModel.getInstance().setClientID("client1");
		KitabooSDKModel.getInstance().setUserID(userId);
		KitabooSDKModel.getInstance().setRoleName(role);
		adapter();
		Intent intent = readerIntent(folder, bookId, userId);
		intent.putExtra("token", token);
		intent.putExtra("Rolename", role);
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}
}

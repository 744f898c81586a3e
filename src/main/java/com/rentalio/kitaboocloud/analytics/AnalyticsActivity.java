/*
 * onCreate shows the title and sends one analytics request for the BookID extra (0 if absent) and
 * the classID extra, with the signed-in user's token. This Activity is the listener, so the reply
 * lands in requestCompleted or requestErrorOccured on the same views. figures turns the seven
 * counters of one entry into a line of text.
 */
package com.rentalio.kitaboocloud.analytics;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.sharingSetting.AnalyticsDataVo;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.abstracts.BaseActivity;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchAnalyticsServiceResponse;

import java.util.ArrayList;

/**
 * The statistics screen of one book, started from the card's overflow popup with the extras
 * BookID, BookIsbn, BookName, BookThumbUrl, book_type, author_name, classID and isVideo.
 * It shows the book's name, the figures of the class (classID) for the book and, below, those of
 * each of its students, as the server's class analytics give them.
 */
public class AnalyticsActivity extends BaseActivity implements IServiceResponseListener {

	private TextView classFigures;
	private ListView students;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analytics);
		((TextView) findViewById(R.id.analytics_title)).setText(getIntent().getStringExtra("BookName"));
		classFigures = (TextView) findViewById(R.id.analytics_class);
		students = (ListView) findViewById(R.id.analytics_students);
		// The client id comes from KitabooSDKModel rather than from the string resources.
		new KitabooServiceAdapter(this, KitabooSDKModel.getInstance().getClientID()).getAnalytics(getIntent().getLongExtra("BookID", 0),
				getIntent().getStringExtra("classID"), UserController.getInstance(this).getUserVO().getToken(), this);
	}

	/**
	 * The order of the seven arguments must match the placeholders of R.string.analytics_figures:
	 * opened, assigned, pages read, notes created and shared, highlights created and shared.
	 */
	private String figures(AnalyticsDataVo data) {
		return getString(R.string.analytics_figures, data.getbookOpened(), data.getbookAssigned(), data.getpagesRead(),
				data.getnoteCreated(), data.getnoteShared(), data.gethighLightCreated(), data.gethighLightShared());
	}

	@Override
	public void requestCompleted(IServiceResponse response) {
		// The cast comes before the success check, so the reply must be a
		// FetchAnalyticsServiceResponse.
		ArrayList<AnalyticsDataVo> list = ((FetchAnalyticsServiceResponse) response).getListOfdata();
		// An unsuccessful reply, a null list and an empty list all show the same failure text and
		// leave the student list without an adapter.
		if (!response.isSuccess() || list == null || list.isEmpty()) {
			classFigures.setText(R.string.analytics_failed);
			return;
		}
		// Only the first entry is read as the class; any further entries are ignored.
		AnalyticsDataVo klass = list.get(0);
		classFigures.setText(getString(R.string.analytics_entry, klass.getName(), figures(klass)));
		ArrayList<String> rows = new ArrayList<String>();
		// Each entry of the class's user collection becomes one row with the student's name and
		// figures.
		for (AnalyticsDataVo student : klass.getUserColl()) {
			rows.add(getString(R.string.analytics_entry, student.getName(), figures(student)));
		}
		students.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void requestErrorOccured(ServiceException exception) {
		// A service error shows the same text as an unsuccessful reply.
		classFigures.setText(R.string.analytics_failed);
	}
}

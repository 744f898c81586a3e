/*
 * Receiver that, once started, has AlarmManager broadcast back to this class every 30 seconds and
 * shows a short centered "HELLO" toast on each delivery. getInteance keeps one shared instance
 * tied to the context of its first call, and that instance is the one whose startScheduler and
 * stopScheduler manage the alarm.
 */
package com.rentalio.services.background;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.rentalio.kitaboo.constants.dialog.DialogUtils;

public class LoginScheduler extends BroadcastReceiver {

	private AlarmManager mAlarmManagerScheduler;
	private PendingIntent mPendingScheduler;
	private Intent mIntentScheduler;
	private Context mContext;
	private static LoginScheduler mLoginScheduler=null;

	public static LoginScheduler getInteance(final Context context)
	{
		if(mLoginScheduler==null)
		{
			mLoginScheduler=new LoginScheduler(context);
		}
		return mLoginScheduler;
	}
	/**
	 * Lets Android instantiate the receiver when the alarm fires; that instance has no mContext
	 * and only runs onReceive.
	 */
	public LoginScheduler() {
		super();
	}
	
	public LoginScheduler(final Context context) {
		mContext=context;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		
		DialogUtils.displayToast(context, "HELLO", Toast.LENGTH_SHORT, Gravity.CENTER);
		
	}
	
	public void startScheduler()
    {
		mAlarmManagerScheduler=(AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);;
		mIntentScheduler=new Intent(mContext, LoginScheduler.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent, which
		// stopScheduler cancels.
		mPendingScheduler=PendingIntent.getBroadcast(mContext, 0, mIntentScheduler, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first alarm is due immediately; 1000*30 gives a 30000 ms repeat interval.
		mAlarmManagerScheduler.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000*30, mPendingScheduler);
    }
	
	public void stopScheduler()
	{
		// Nothing is cancelled unless startScheduler ran on this same instance.
		if(mAlarmManagerScheduler!=null && mPendingScheduler!=null)
		{
	   mAlarmManagerScheduler.cancel(mPendingScheduler);
		}
	}
	

}

package com.rentalio.customui.thumbnails;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers broadcast receivers on the application context and remembers them, so a receiver is
 * registered at most once and unregistering one that is not registered does nothing.
 */
public class ReceiverManager {

	private static ReceiverManager instance;

	private final Context context;
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	private ReceiverManager(Context context) {
		this.context = context;
	}

	public static synchronized ReceiverManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReceiverManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (!receivers.contains(receiver)) {
			context.registerReceiver(receiver, filter);
			receivers.add(receiver);
		}
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		if (receivers.remove(receiver)) {
			context.unregisterReceiver(receiver);
		}
	}
}

/*
 * Wraps LocalBroadcastManager so that senders and receivers share one action string. A registered
 * receiver gets an intent with no extras each time notifyChanged runs. It stays registered until
 * unregister is called with that same receiver.
 */
package messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** In-app broadcast telling that the unread messenger count changed. */
public final class MessengerCountRegistry
{
	public static final String ACTION_COUNT_CHANGED = "action_messenger_count_changed";

	private MessengerCountRegistry() {}

	public static void register(Context context, BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_COUNT_CHANGED));
	}

	public static void unregister(Context context, BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/** Sender side (the chat client). */
	public static void notifyChanged(Context context)
	{
		// LocalBroadcastManager delivers this in-process only, and asynchronously on the main
		// thread.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_COUNT_CHANGED));
	}
}

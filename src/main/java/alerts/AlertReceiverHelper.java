package alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** In-app alert broadcasts; the intent's action is the alert id. */
public final class AlertReceiverHelper
{
	/** A wrong-way driver is reported ahead. */
	public static final String ALERT_WRONG_WAY_DRIVER_AHEAD = "wdw_alert_ahead";
	/** The user drives against the direction of travel. */
	public static final String ALERT_WRONG_WAY_SELF = "wdw_alert_self";

	private AlertReceiverHelper() {}

	public static void register(Context context, BroadcastReceiver receiver)
	{
		IntentFilter filter = new IntentFilter(ALERT_WRONG_WAY_DRIVER_AHEAD);
		filter.addAction(ALERT_WRONG_WAY_SELF);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	/** Does nothing for a receiver that was never registered. */
	public static void unregister(Context context, BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/** Sender side (the warning service). */
	public static void send(Context context, String alertId)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(alertId));
	}
}

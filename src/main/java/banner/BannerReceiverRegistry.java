package banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvetix.radiolikemee.ads.BannerInfo;

/** Banner broadcasts stay inside the app (LocalBroadcastManager). */
public final class BannerReceiverRegistry
{
	private BannerReceiverRegistry() {}

	public static void register(Context context, BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(context)
				.registerReceiver(receiver, new IntentFilter(BannerIntents.ACTION_SHOW_BANNER));
	}

	public static void unregister(Context context, BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	/** Sender side (the ad loader): shows the banner on the registered screens. */
	public static void send(Context context, BannerInfo info)
	{
		LocalBroadcastManager.getInstance(context).sendBroadcast(BannerIntents.newIntent(info));
	}
}

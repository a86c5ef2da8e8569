package push;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push SDK: registering makes a device token in memory (once) and logs it; no
 * push server, no messages arrive.
 */
public final class PushManager
{
	private static final PushManager INSTANCE = new PushManager();
	private String token;

	private PushManager() {}

	public static PushManager getInstance()
	{
		return INSTANCE;
	}

	public synchronized void register(Context context)
	{
		if (token == null) {
			token = UUID.randomUUID().toString();
		}
		Log.d("PushManager", "registered " + context.getPackageName() + " token=" + token);
	}

	/** Push messages on or off for this device (the push settings switch); logged. */
	public void setEnabled(Context context, boolean enabled)
	{
		Log.d("PushManager", "push " + (enabled ? "enabled" : "disabled") + " for " + context.getPackageName());
	}
}

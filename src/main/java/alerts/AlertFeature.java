package alerts;

/** Feature switch for the wrong-way driver alerts on the main screen. */
public final class AlertFeature
{
	public static boolean enabled = true;

	private AlertFeature() {}

	public static boolean isEnabled()
	{
		return enabled;
	}
}

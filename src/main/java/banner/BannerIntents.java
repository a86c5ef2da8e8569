package banner;

import android.content.Intent;

import com.obvetix.radiolikemee.ads.BannerInfo;

/** The banner broadcast: action {@link #ACTION_SHOW_BANNER} carrying a {@link BannerInfo}. */
public final class BannerIntents
{
	public static final String ACTION_SHOW_BANNER = "action_show_banner";
	private static final String EXTRA_BANNER_INFO = "banner_info";

	private BannerIntents() {}

	public static Intent newIntent(BannerInfo info)
	{
		return new Intent(ACTION_SHOW_BANNER).putExtra(EXTRA_BANNER_INFO, info);
	}

	/** The banner an intent carries, or null. */
	public static BannerInfo getBannerInfo(Intent intent)
	{
		return intent == null ? null : intent.getParcelableExtra(EXTRA_BANNER_INFO);
	}
}

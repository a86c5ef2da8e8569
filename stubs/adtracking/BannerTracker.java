package adtracking;

import android.content.Context;
import android.util.Log;

import com.obvetix.radiolikemee.ads.BannerInfo;

/**
 * Stand-in for the ad tracking SDK: counts the banner impressions in memory and logs each one;
 * there is no backend.
 */
public final class BannerTracker
{
	private static int shown;

	private BannerTracker() {}

	public static synchronized void trackShown(Context context, BannerInfo info)
	{
		shown++;
		Log.d("BannerTracker", "shown #" + shown + " type=" + info.getType() + " image=" + info.getImageUrl()
				+ " click=" + info.getClickUrl());
	}
}

/*
 * Holds one banner's type, image link, click link and optional duration, and carries them between
 * Android components as a Parcelable. The fields are written and read in the same order (type,
 * image, click link, duration), so adding a field means changing writeToParcel and
 * createFromParcel together.
 */
package com.obvetix.radiolikemee.ads;

import android.os.Parcel;
import android.os.Parcelable;

/** A display-ad banner for the main screen; duration in seconds, null for the default. */
public class BannerInfo implements Parcelable
{
	private final String type;
	private final String imageUrl;
	private final String clickUrl;
	private final Long duration;

	public BannerInfo(String type, String imageUrl, String clickUrl, Long duration)
	{
		this.type = type;
		this.imageUrl = imageUrl;
		this.clickUrl = clickUrl;
		this.duration = duration;
	}

	public String getType()
	{
		return type;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getClickUrl()
	{
		return clickUrl;
	}

	public Long getDuration()
	{
		return duration;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(type);
		dest.writeString(imageUrl);
		dest.writeString(clickUrl);
		// writeValue tags the value with its kind, so a null duration survives the round trip and
		// readValue in CREATOR gives null back rather than 0.
		dest.writeValue(duration);
	}

	public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>()
	{
		@Override
		public BannerInfo createFromParcel(Parcel in)
		{
			return new BannerInfo(in.readString(), in.readString(), in.readString(),
					(Long) in.readValue(Long.class.getClassLoader()));
		}

		@Override
		public BannerInfo[] newArray(int size)
		{
			return new BannerInfo[size];
		}
	};
}

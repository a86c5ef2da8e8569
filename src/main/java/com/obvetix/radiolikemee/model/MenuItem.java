package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentFactory;

import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

/**
 * One tab of the bottom navigation. It travels through the login flow as an intent extra, so it
 * holds only plain values: the tab's screen is named by its class, made fresh by getFragment.
 */
public class MenuItem implements Parcelable
{
	public static final int HOME = 0;
	public static final int ALARM = 1;
	public static final int MESSENGER = 2;
	public static final int SETTINGS = 3;

	private final int id;
	private final int titleRes;
	private final boolean loginRequired;
	private final int preLoginMode;
	private final String fragmentClass;

	/**
	 * @param preLoginMode the pre-login mode shown when the tab needs login (0 general, 3 messenger)
	 * @param fragmentClass the tab's root screen, a BaseFragment2 with a no-arg constructor; null
	 *                      for a tab the host handles itself
	 */
	public MenuItem(int id, @StringRes int titleRes, boolean loginRequired, int preLoginMode, String fragmentClass)
	{
		this.id = id;
		this.titleRes = titleRes;
		this.loginRequired = loginRequired;
		this.preLoginMode = preLoginMode;
		this.fragmentClass = fragmentClass;
	}

	public int getId()
	{
		return id;
	}

	public int getTitleRes()
	{
		return titleRes;
	}

	public boolean requiresLogin()
	{
		return loginRequired;
	}

	public int getPreLoginMode()
	{
		return preLoginMode;
	}

	public BaseFragment2 getFragment()
	{
		return fragmentClass == null ? null
				: (BaseFragment2) new FragmentFactory().instantiate(MenuItem.class.getClassLoader(), fragmentClass);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(id);
		dest.writeInt(titleRes);
		dest.writeInt(loginRequired ? 1 : 0);
		dest.writeInt(preLoginMode);
		dest.writeString(fragmentClass);
	}

	public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>()
	{
		@Override
		public MenuItem createFromParcel(Parcel in)
		{
			return new MenuItem(in.readInt(), in.readInt(), in.readInt() == 1, in.readInt(), in.readString());
		}

		@Override
		public MenuItem[] newArray(int size)
		{
			return new MenuItem[size];
		}
	};
}

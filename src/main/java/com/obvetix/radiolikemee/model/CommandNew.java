/*
 * Turns a deep link plus a title, message and confirmation flag into an immutable command, and
 * parcels it for passing between screens. fromUri is the only public way to build one. When
 * parcelled, the type is written as its enum name and read back with valueOf, and the flag is
 * stored as an int.
 */
package com.obvetix.radiolikemee.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;

/**
 * A command for the main screen, parsed from a link of the form
 * {@code radio90s90s://command/<type>[/<id>][?target=<target>]}, the type being a {@link Type}
 * name in any case (e.g. {@code radio90s90s://command/podcast_serie/42}). The target defaults to
 * the id. Any other link gives {@link Type#UNKNOWN}; id and target are never null.
 */
public class CommandNew implements Parcelable
{
	public static final String SCHEME = "radio90s90s";
	public static final String HOST = "command";

	public enum Type
	{
		MESSENGER, PODCAST, PODCAST_EPISODE, AUDIO, WEB, STREAM, PODCAST_SERIE, ALARM, ALARM_OVERVIEW,
		PROFILE, NOTIF_SETTINGS, HOME, UNKNOWN
	}

	private final Type type;
	private final String id;
	private final String target;
	private final String title;
	private final String message;
	private final boolean needsConfirmation;

	private CommandNew(Type type, String id, String target, String title, String message, boolean needsConfirmation)
	{
		this.type = type;
		this.id = id;
		this.target = target;
		this.title = title;
		this.message = message;
		this.needsConfirmation = needsConfirmation;
	}

	public static CommandNew fromUri(Uri uri, String title, String message, boolean needsConfirmation)
	{
		Type type = Type.UNKNOWN;
		String id = "";
		List<String> segments = uri.getPathSegments();
		// Scheme and host match in any case. If either differs or the path is empty, the type
		// stays UNKNOWN and the id empty, but the target query below is still read: a link to
		// another host with ?target=x gives UNKNOWN with target x.
		if (SCHEME.equalsIgnoreCase(uri.getScheme()) && HOST.equalsIgnoreCase(uri.getHost()) && !segments.isEmpty()) {
			try {
				// Locale.ROOT keeps the upper-casing independent of the device language, so
				// "podcast_serie" maps to PODCAST_SERIE everywhere; a name matching no constant
				// falls back to UNKNOWN.
				type = Type.valueOf(segments.get(0).toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException e) {
				type = Type.UNKNOWN;
			}
			if (segments.size() > 1) {
				id = segments.get(1);
			}
		}
		// getQueryParameter throws on opaque URIs such as mailto:, so those keep a null target,
		// which then falls back to the id.
		String target = uri.isHierarchical() ? uri.getQueryParameter("target") : null;
		return new CommandNew(type, id, target != null ? target : id, title, message, needsConfirmation);
	}

	public Type getType()
	{
		return type;
	}

	public String getId()
	{
		return id;
	}

	public String getTarget()
	{
		return target;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean needsConfirmation()
	{
		return needsConfirmation;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(type.name());
		dest.writeString(id);
		dest.writeString(target);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeInt(needsConfirmation ? 1 : 0);
	}

	public static final Creator<CommandNew> CREATOR = new Creator<CommandNew>()
	{
		@Override
		public CommandNew createFromParcel(Parcel in)
		{
			return new CommandNew(Type.valueOf(in.readString()), in.readString(), in.readString(), in.readString(),
					in.readString(), in.readInt() != 0);
		}

		@Override
		public CommandNew[] newArray(int size)
		{
			return new CommandNew[size];
		}
	};
}

/*
 * Bridges the app to ChatClient. It checks whether a menu item or the launching intent belongs to
 * the messenger, and exposes two static feature switches. It also reads the unread count and packs
 * conversation parameters into a string map for ChatClient.openConversation.
 */
package messenger;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import chat.ChatClient;
import com.obvetix.radiolikemee.model.MenuItem;
import unread.UnreadCountCallback;

/** The app's side of the chat client. */
public final class MessengerUtils
{
	public static boolean isMessengerItem(MenuItem item)
	{
		// A null item simply counts as not the messenger.
		return item != null && item.getId() == MenuItem.MESSENGER;
	}

	/** Feature switches: the general chat, and the in-app messenger screen instead of the chat client's. */
	public static boolean generalChatEnabled = true;
	public static boolean inAppMessenger = true;

	private MessengerUtils() {}

	/** Whether the activity was opened from a chat notification. */
	public static boolean isChatActivity(Activity activity)
	{
		// The extra defaults to false, so an intent without it counts as not opened from chat.
		return activity.getIntent() != null && activity.getIntent().getBooleanExtra(ChatClient.EXTRA_FROM_CHAT, false);
	}

	public static boolean isGeneralChatEnabled()
	{
		return generalChatEnabled;
	}

	public static boolean useInAppMessenger()
	{
		return inAppMessenger;
	}

	public static void loadUnreadCount(Context context, UnreadCountCallback callback)
	{
		// The callback runs at once, on the caller's thread, with whatever
		// ChatClient.getUnreadCount returns.
		callback.onCountLoaded(ChatClient.getUnreadCount());
	}

	public static void openConversation(Activity activity, String elementId, String copy, String agentType, String agentId,
	                                    String chatKey, String chatKeyValue, String elementName, Boolean launch,
	                                    ConversationCallback callback)
	{
		Map<String, String> data = new HashMap<>();
		data.put("elementId", elementId);
		data.put("elementName", elementName);
		data.put("copy", copy);
		data.put("agentType", agentType);
		data.put("agentId", agentId);
		// chatKey names one extra map entry and is skipped when null. For example, chatKey "topic"
		// with value "news" adds topic=news alongside the fixed keys.
		if (chatKey != null) {
			data.put(chatKey, chatKeyValue);
		}
		// A null launch counts as false.
		ChatClient.openConversation(activity, data, Boolean.TRUE.equals(launch), callback);
	}
}

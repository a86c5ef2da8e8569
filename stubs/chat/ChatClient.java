package chat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import messenger.ConversationCallback;
import messenger.MessengerCountRegistry;

/**
 * Stand-in for the chat (messenger) SDK: keeps the unread count in memory, counts incoming
 * messages up and an opened conversation down to zero, and logs what it is given; there is no
 * chat server. Its notifications open the app with {@link #EXTRA_FROM_CHAT} set.
 */
public final class ChatClient
{
	public static final String EXTRA_FROM_CHAT = "chat_notification";
	private static int unread;

	private ChatClient() {}

	public static synchronized int getUnreadCount()
	{
		return unread;
	}

	/** A message from an agent arrives. */
	public static void receiveMessage(Context context, String text)
	{
		synchronized (ChatClient.class) {
			unread++;
		}
		Log.d("ChatClient", "message: " + text + ", unread=" + unread);
		MessengerCountRegistry.notifyChanged(context);
	}

	public static void openConversation(Activity activity, Map<String, String> data, boolean launch,
	                                    ConversationCallback callback)
	{
		Log.d("ChatClient", "conversation " + data + " launch=" + launch);
		callback.onStarted();
		synchronized (ChatClient.class) {
			unread = 0;
		}
		MessengerCountRegistry.notifyChanged(activity);
		callback.onFinished();
	}
}

/*
 * Callbacks for opening a chat conversation: started, finished or failed.
 */
package messenger;

public interface ConversationCallback
{
	void onStarted();

	void onFinished();

	void onFailed();
}

/*
 * Receives the result of an asynchronous unread-count lookup: either the count or a failure
 * without details.
 */
package unread;

public interface UnreadCountCallback
{
	void onCountLoaded(int count);

	void onError();
}

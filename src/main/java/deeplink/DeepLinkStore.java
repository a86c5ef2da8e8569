package deeplink;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/** Holds a link for the main screen until it reads it; announces each new one. */
public final class DeepLinkStore
{
	private static final DeepLinkStore INSTANCE = new DeepLinkStore();
	private final MutableLiveData<String> linkChanges = new MutableLiveData<>();
	private String pendingLink;

	private DeepLinkStore() {}

	public static DeepLinkStore getInstance()
	{
		return INSTANCE;
	}

	/** Sender side (push tap, link handlers); any thread. */
	public synchronized void setPendingLink(String link)
	{
		pendingLink = link;
		linkChanges.postValue(link);
	}

	public LiveData<String> getLinkChanges()
	{
		return linkChanges;
	}

	/** Returns the pending link once and clears it, so a change re-delivered to a new observer runs nothing. */
	public synchronized String getPendingLink()
	{
		String link = pendingLink;
		pendingLink = null;
		return link;
	}
}

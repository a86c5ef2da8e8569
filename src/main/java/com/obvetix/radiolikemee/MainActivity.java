/*
 * Hosts the main screen, made of a toolbar, a bottom navigation bar, a fragment container, a
 * progress bar and a timed ad banner, and turns navigation, deep-link commands and activity
 * results into fragment changes. Commands come from the launch intent, from the deep-link store's
 * live data, or from an "action_command" broadcast that is listened for only between onStart and
 * onStop, and all of them run through processCommand. Tab roots are installed by
 * setCurrentFragment, which clears the back stack, while pushFragment stacks screens on top of
 * them. Items that need login open the registration screen with request code 1001, and its result
 * comes back through handleActivityResult to finish the pending navigation or messenger opening.
 */
package com.obvetix.radiolikemee;

import auth.LoginCallback;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import c5.ErrorInfo;
import login.LoginResponse;

import com.obvetix.radiolikemee.ads.BannerInfo;
import com.obvetix.radiolikemee.model.CommandNew;
import com.obvetix.radiolikemee.model.MenuItem;
import com.obvetix.radiolikemee.ui.NewsLetterActivity;
import com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.AlarmOptionsFragment;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;
import com.obvetix.radiolikemee.ui.fragments.login.PreLoginFragment;
import com.obvetix.radiolikemee.ui.fragments.messenger.MessengerFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.FeedbackFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment;
import com.obvetix.radiolikemee.ui.fragments.settings.IssueSelectFragment;
import com.obvetix.radiolikemee.ui.player.PlayerFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.radiolikemee.ui.views.CustomBottomNavigationView;
import com.obvetix.regiocastapi.model.Config;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

import adtracking.BannerTracker;

import alert.WwdAlertDialog;

import alerts.AlertFeature;
import alerts.AlertReceiverHelper;

import banner.BannerIntents;
import banner.BannerReceiverRegistry;

import contribute.ContributeFragment;

import deeplink.DeepLinkStore;

import analytics.FeedbackTracker;

import app.home.HomeFragment;

import images.ImageLoader;

import messenger.ConversationCallback;
import messenger.MessengerCountRegistry;
import messenger.MessengerUtils;

import podcasts.PodcastsFragment;

import podcastseries.PodcastSeriesFragment;

import app.prefs.AppPrefs;

import push.PushManager;

import pushsettings.PushSettingsFragment;

import teaser.TeaserFragment;

import account.ConsentStore;
import app.network.AppConfig;

import unread.UnreadCountCallback;

import util.Logger;
import util.Validator;

import java.util.List;

public class MainActivity extends BasePlaybackActivity
                          implements CustomBottomNavigationView.NavigationListener,
                                     BaseFragment2.ContainerListener,
                                     IssueSelectFragment.IssueSelectionListener
{

	public static final String TAG = "MainActivity";
	/**
	 * Banner container; showBanner only shows a new banner while this is GONE.
	 */
	@BindView(R.id.adBanner) protected RelativeLayout          adBanner;
	@BindView(R.id.adBannerImage) protected ImageView               adBannerImage;
	/**
	 * Close controls, made visible only for closable banners and hidden again by hideAdBanner.
	 */
	@BindView(R.id.closeAD) protected ImageView               closeAD;
	@BindView(R.id.closeAd2) protected CustomTextView          closeAd2;
	@BindView(R.id.bottomNavigationView) protected CustomBottomNavigationView bottomNavigationView;
	@BindView(R.id.toolbar) protected Toolbar                 toolbar;
	@BindView(R.id.actionBarTitle) protected TextView                actionBarTitle;
	@BindView(R.id.appBackground) protected ImageView               appBackground;
	/**
	 * Toggled by showProgress and hideProgress; every replaceFragment call hides it.
	 */
	@BindView(R.id.progressBar) protected ProgressBar             progressBar;

	/**
	 * Gets the bottom inset unless it holds a view tagged as the sticky offset view, in which case
	 * that view takes the margin instead.
	 */
	@BindView(R.id.frameLayoutContent) FrameLayout fragmentContainer;
	/**
	 * Registered in onCreate and unregistered in onDestroy; intents without banner info are
	 * ignored.
	 */
	private final BroadcastReceiver bannerReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			BannerInfo info = BannerIntents.getBannerInfo(intent);
			if (info != null) {
				showBanner(context,info);
			}
		}
	};

	private final BroadcastReceiver messengerCountReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Waits one second on the shared main-thread handler before reloading the unread
			// count.
			mainHandler.postDelayed(() -> updateMessengerCount(), 1000);
		}
	};

	private final BroadcastReceiver alertReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The broadcast's action string itself is used as the alert id for the dialog.
			String id = intent.getAction();
			showWwdAlert(id);
		}
	};

	/**
	 * Static, so it is shared by every instance; it runs the banner hide timer and the delayed
	 * count refreshes, and showBanner clears all of its pending tasks.
	 */
	private final static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Non-null only between onStart and onStop, which keeps the receiver from being registered
	 * twice.
	 */
	private DeepLinkReceiver deepLinkReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Views must be bound before setSupportActionBar can use the toolbar field.
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			// The action bar's own title stays empty because setTitle writes to the custom
			// actionBarTitle view.
			getSupportActionBar().setTitle("");
		}

		bottomNavigationView.setOnNavigationItemSelectedListener(this);
		bottomNavigationView.setup();
		// Keeps the bottom navigation in step with whatever fragment is on top after each back
		// stack change.
		getSupportFragmentManager().addOnBackStackChangedListener(() -> restoreFragmentState());

		// Push registration runs only until the preference records it as done.
		if (!AppPrefs.isPushRegistered(this)) {
			PushManager.getInstance().register(getApplicationContext());
		}

		// Task descriptions with a label, icon and colour need API 21 (Lollipop) or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
					getResources().getString(io.kommunicate.R.string.app_name),
					BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
					getResources().getColor(R.color.color4));
			setTaskDescription(taskDescription);
		}

		// A parcelable command wins over the intent's data URI; with neither, home opens only on a
		// fresh start, so a recreated activity keeps its restored fragments.
		CommandNew command = getIntent().getParcelableExtra("command_new");
		Uri data = getIntent().getData();
		if (command != null) {
			processCommand(command);
		} else if (data != null) {
			processCommand(CommandNew.fromUri(data,"","",false));
		} else {
			Logger.debug(TAG, "processCommand: no command");
			if (savedInstanceState == null) {
				bottomNavigationView.openHome();
			}
		}

		// Posted so the padding is applied after the view is attached and laid out.
		appBackground.post(() -> applyBackgroundPadding());

		// In the chat case the general messenger opens with a topic and agent id from the remote
		// config, or with a string resource and an empty id when the config lacks a message; if
		// general chat is disabled, both stay null.
		boolean isChatActivity = MessengerUtils.isChatActivity(this);
		if (isChatActivity) {
			FeedbackTracker.trackEvent(this,"general", "");
			Config config = AppConfig.getConfig(this);
			String generalTopic = null;
			String generalCopy = null;
			if (MessengerUtils.isGeneralChatEnabled()) {
				if (config != null && config.getKommunicateGeneralMessage() != null) {
					generalTopic = config.getKommunicateGeneralMessage();
					generalCopy = config.getKommunicateAgentId();
				} else {
					generalTopic = getString(R.string.km_general_message);
					generalCopy = "";
				}
			}
			showGeneralMessage(generalTopic, generalCopy);
		} else {
			// The newsletter screen is only considered when this is not the chat case.
			openNewsletterIfRequested(getIntent());
		}

		// Register banner receiver
		BannerReceiverRegistry.register(this, bannerReceiver);
		MessengerCountRegistry.register(this, messengerCountReceiver);
		registerAlertReceiver();
		// The observer is bound to this activity's lifecycle, so changes are delivered only while
		// it is active.
		DeepLinkStore.getInstance().getLinkChanges().observe(this, link -> handleDeepLinkCommand(link));
	}

	private void registerAlertReceiver()
	{
		// The alert receiver is registered only when the alert feature is enabled.
		if (AlertFeature.isEnabled()) {
			AlertReceiverHelper.register(this, alertReceiver);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the three registrations made in onCreate.
		BannerReceiverRegistry.unregister(this, bannerReceiver);
		MessengerCountRegistry.unregister(this, messengerCountReceiver);
		AlertReceiverHelper.unregister(this, alertReceiver);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (deepLinkReceiver == null) {
			deepLinkReceiver = new DeepLinkReceiver();
			// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
			ContextCompat.registerReceiver(this, deepLinkReceiver, new IntentFilter("action_command"),
					ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		// The unread badge is refreshed on every start.
		updateMessengerCount();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		if (deepLinkReceiver != null) {
			// Cleared to null so the next onStart registers a fresh receiver.
			unregisterReceiver(deepLinkReceiver);
			deepLinkReceiver = null;
		}

	}
	/**
	 * Shows a banner from broadcast data and schedules its hiding; only the type
	 * "banner_type_iris" gets close controls.
	 */
	private void showBanner(Context context,BannerInfo info) {
		String type = info.getType();
		String imageUrl = info.getImageUrl();
		// Nothing happens when the image URL is empty or the type is missing.
		if (TextUtils.isEmpty(imageUrl) || type == null) {
			return;
		}
		// Any visibility other than GONE, including INVISIBLE, counts as a banner already showing,
		// and the new one is dropped.
		if (!(adBanner.getVisibility() == View.GONE)) {
			return;
		}
		boolean closable = type.equals("banner_type_iris");
		// Clears the previous bitmap so the old image does not show while the new one loads.
		adBannerImage.setImageBitmap(null);
		adBanner.setVisibility(View.VISIBLE);
		closeAD.setVisibility(closable ? View.VISIBLE : View.GONE);
		closeAd2.setVisibility(closable ? View.VISIBLE : View.GONE);
		int bannerImageSize = getResources().getInteger(R.integer.banner_image_size);
		ImageLoader.getInstance().loadInto(context,adBannerImage,imageUrl,bannerImageSize);
		String clickUrl = info.getClickUrl();
		// A missing duration becomes 0 and then the 6-second default; a duration of 10 hides the
		// banner after 10 * 1000L = 10000 ms.
		long durationSeconds = (info.getDuration() == null) ? 0: info.getDuration();
		BannerTracker.trackShown(context, info);



		// The click URL is captured per banner, so each banner opens its own link.
		adBannerImage.setOnClickListener(view -> openBannerLink(clickUrl, view));

		if(durationSeconds == 0){
		   durationSeconds = 6;
		}
		// Removing every pending task stops an earlier banner's hide timer from hiding this one
		// early; it also drops any queued unread-count refresh.
		mainHandler.removeCallbacksAndMessages(null);
		// Hide banner after the given duration (6 seconds by default)
		mainHandler.postDelayed(() -> {
			hideAdBanner();
		}, durationSeconds * 1000L);
	}

	private void showWwdAlert(String id)
	{
		// Shows the alert as a dialog fragment under a fixed tag.
		WwdAlertDialog.newInstance(id).show(getSupportFragmentManager(), "WWD_ALERT_DIALOG");
	}

	/**
	 * The container inset is posted so the search for the tagged sticky view runs after pending
	 * layout; the background margin is set at once.
	 */
	private void applyBottomInset(int inset)
	{
		fragmentContainer.post(() -> applyContainerInset(inset));
		setBottomMargin(appBackground,inset);

	}

	@Override
	protected int getFragmentContainerId()
	{
		return R.id.frameLayoutContent;
	}

	/**
	 * Used both for the launch intent and for the login result; a null intent or a missing or
	 * false flag does nothing.
	 */
	private void openNewsletterIfRequested(final Intent intent)
	{
		if (intent != null && intent.getBooleanExtra("ARG_NEWSLETTER", false)) {
			Intent newsletter = new Intent(this, NewsLetterActivity.class);
			startActivity(newsletter);
		}
	}

	/**
	 * Runs at the start of every back press, copying the options screen's alarm id, once flag and
	 * enabled flag into the set-alarm screen before it is left; each screen is found by tag, and
	 * nothing happens if either is absent.
	 */
	private void applyAlarmOptions()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("AlarmOptionsFragment");
		if (fragment instanceof AlarmOptionsFragment) {
			AlarmOptionsFragment frag = (AlarmOptionsFragment)fragment;
			updateSetAlarmFragment(frag.getAlarmId(), frag.isOnce(), frag.isEnabled());
		}
	}

	/**
	 * Loads the unread count asynchronously and shows it on the navigation bar; on failure the
	 * badge keeps its old value.
	 */
	private void updateMessengerCount()
	{
		MessengerUtils.loadUnreadCount(this, new UnreadCountCallback()
		{
			@Override
			public void onCountLoaded(int messagesCount)
			{
				bottomNavigationView.setMessengerCount(messagesCount);
			}

			@Override
			public void onError()
			{
				// TODO Auf Fehler reagieren
			}
		});
	}

	/**
	 * The clear-task flags make this activity replace the whole task; the newsletter flag is read
	 * back by openNewsletterIfRequested in onCreate.
	 */
	public static Intent newIntent(Context context, boolean newsletter)
	{
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("ARG_NEWSLETTER", newsletter);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		return intent;
	}

	private boolean shouldExitOnBack()
	{
		FragmentManager manager = getSupportFragmentManager();
		// Back leaves the app only when no PlayerFragment is shown, the back stack is empty (tab
		// roots are not on it) and the home tab is selected.
		return !(manager.findFragmentByTag(PlayerFragment.class.getSimpleName()) instanceof  PlayerFragment) &&
				manager.getBackStackEntryCount() == 0 &&
				bottomNavigationView.isHomeSelected();
	}

	/**
	 * True when the back stack is empty and a tab other than home is selected; onBackPressed then
	 * switches to home instead of popping.
	 */
	private boolean isAtRootScreen()
	{
		return getSupportFragmentManager().getBackStackEntryCount() == 0 && !bottomNavigationView.isHomeSelected();
	}

	/**
	 * Restores UI state on fragment stack changes within Activity.
	 */
	private void restoreFragmentState() {
		// Passes the fragment now on top to the navigation state update.
		Fragment fragment = getCurrentFragment();
		// Manage BottomNavigation state
		updateNavigationState(fragment);
	}

	private void applyBackgroundPadding()
	{
		try {
			// The dp value from resources is converted to pixels for the top padding; any
			// exception, such as a missing resource, is logged and the padding is left unchanged.
			int logoheight = getResources().getInteger(R.integer.background_padding_top_main);
			appBackground.setPadding(0,Validator.dpToPx(this, logoheight),0,0);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * Moves the content above the given view, or lets it use the full height when hidden.
	 *
	 * @param sticky view whose height is used as bottom inset.
	 * @param hide Set - should hide.
	 */
	@Override
	protected void onStickyViewLaidOut(View sticky, boolean hide)
	{
		int stickyHeight = sticky.getMeasuredHeight();
		// A height of zero or less means the view has not been measured yet, so 70 dp is used
		// instead.
		if (stickyHeight <= 0) {
			stickyHeight = Validator.dpToPx(this, 70);
		}

		// Hiding the sticky view removes the inset so the content uses the full height.
		applyBottomInset(hide ? 0 : stickyHeight);
	}

	@Override
	protected void onStickyViewRemoved(View sticky) {
		// With the sticky view gone, the content and background return to zero bottom margin.
		applyBottomInset(0);
	}

	@Override
	public void setToolbarColor(int bgColor)
	{
		toolbar.setBackgroundColor(bgColor);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Writes to the custom title view instead of the action bar title.
		actionBarTitle.setText(title);
	}

	@Override
	public void setToolbarVisible(boolean visible)
	{
		// Does nothing when no action bar is set.
		if (getSupportActionBar() != null) {
			if (visible) {
				getSupportActionBar().show();
			} else {
				getSupportActionBar().hide();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back order: alarm options are copied first; back at home with nothing stacked finishes;
		// offline shows a retry dialog; at a non-home tab root it switches to home; otherwise the
		// default back runs.
		applyAlarmOptions();
		if (shouldExitOnBack()) {
			finish();
		} else if (Validator.isOnline(this)) {
			if (isAtRootScreen()) {
				bottomNavigationView.openHome();
			} else {
				try {
					super.onBackPressed();
				} catch (IllegalStateException ignore) {
					// If the default back handling throws IllegalStateException, the activity
					// finishes after its transition instead.
					supportFinishAfterTransition();
				}
			}
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.popup_no_internet_title)
					.setMessage(R.string.popup_no_internet_message)
					.setPositiveButton(R.string.popup_no_internet_button, (dialogInterface, i) -> {
						retryBack(dialogInterface, i);
					})
					.create();
			dialog.show();
		}
	}

	private void retryBack(DialogInterface dialogInterface, int i)
	{
		// Re-runs the whole back handling, so the dialog comes back while the device is still
		// offline.
		onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Keeps the low 16 bits: 0x103E9 becomes 0x3E9, which is 1001. When this differs from
		// resultCode (for example 1001 against RESULT_OK, which is -1), the masked code is
		// handled; otherwise the raw code is passed on.
		final int plainRequestCode = requestCode & 0xffff;
		if (plainRequestCode != resultCode) {
			handleActivityResult(plainRequestCode, resultCode, data);
		} else {
			handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Only RESULT_OK results act. Code 1001 is the login request from launchRegistration and
	 * onOpenMessenger; any other code with data can add the contribute or teaser screen.
	 */
	private void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				if (data != null) {
					openNewsletterIfRequested(data);
					MenuItem menuItem = data.getParcelableExtra("selected_menu_item");
					if (menuItem != null) {
						// The tab is selected only when the item was shown as a fragment;
						// messenger items return false.
						if (handleMenuItemSelection(menuItem)) {
							bottomNavigationView.selectItem(menuItem);
						}
					} else if (data.getBooleanExtra("open_messenger", false)) {
						openMessenger(
								data.getStringExtra("messenger_element_id"),
								data.getStringExtra("messenger_topic"),
								data.getStringExtra("messenger_copy"),
								data.getStringExtra("messenger_agent_type"),
								data.getStringExtra("messenger_agent_id"),
								data.getStringExtra("messenger_chat_key"),
								data.getStringExtra("messenger_chat_key_value"),
								data.getStringExtra("messenger_element_name"),
								false);
					}
				}
			} else if (data != null) {
				if (data.getBooleanExtra("open_mitmachen", false)) {
					// Added over the current screen with a back stack entry, not as a tab root.
					showFragment(new ContributeFragment());
				} else if (data.getBooleanExtra("open_teaser", false)) {
					showFragment(new TeaserFragment());
				}
			}
		}
	}

	/**
	 * The return value tells the navigation bar whether to mark the item selected; it is false
	 * when offline, when login is needed, and for messenger items.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		boolean result = true;

		if (Validator.isOnline(this)) {
			// The item is handled if the user is logged in or the item does not require login.
			if (ConsentStore.getInstance(this).isLoggedIn() || !item.requiresLogin()) {
				result = handleMenuItemSelection(item);
			} else {
				launchRegistration(item,item.getPreLoginMode());
				result = false;
			}
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.popup_no_internet_title)
					.setMessage(R.string.popup_no_internet_message)
					.setPositiveButton(R.string.popup_no_internet_button, (dialogInterface, i) -> {
						retryMenuItemSelection(item, dialogInterface, i);
					})
					.create();
			dialog.show();
			result = false;
		}

		return result;
	}

	private void retryMenuItemSelection(MenuItem menuItem, DialogInterface dialogInterface, int i)
	{
		// The original tap was rejected, so a successful retry selects the item by hand.
		if (onNavigationItemSelected(menuItem)) {
			bottomNavigationView.selectItem(menuItem);
		}
	}

	/**
	 * Messenger items open the general messenger and return false; every other item becomes the
	 * new tab root and returns true.
	 */
	private boolean handleMenuItemSelection(MenuItem menuItem)
	{
		final boolean result;
		if (MessengerUtils.isMessengerItem(menuItem)) {
			Config config = AppConfig.getConfig(this);
			String title = null;
			String copy = null;

			// The same config-or-resource fallback as in onCreate; with general chat disabled the
			// title and copy stay null.
			if (MessengerUtils.isGeneralChatEnabled()) {
				if (config != null && config.getKommunicateGeneralMessage() != null) {
					title = config.getKommunicateGeneralMessage();
					copy = config.getKommunicateAgentId();
				}
				else {
                    title = getString(R.string.km_general_message);
                    copy = "";
                }
			}
			showGeneralMessage(title, copy);
			result = false;
		}
		else {
			setCurrentFragment(menuItem.getFragment());
			result = true;
		}
		return result;
	}

	/**
	 * Uses the pre-login screen only once its content has loaded, and the plain login screen
	 * otherwise; both carry the item back for handleActivityResult under code 1001.
	 */
	private void launchRegistration(MenuItem menuItem, int preLoginMode)
	{
		Intent login;
		if (PreLoginFragment.contentLoaded) {
			login = RegisterActivity.createPreLoginIntent(this, preLoginMode);
			login.putExtra("selected_menu_item", menuItem);
			startActivityForResult(login, 1001);
		} else {
			login = RegisterActivity.createLoginIntent(this);
			login.putExtra("selected_menu_item", menuItem);
			startActivityForResult(login, 1001);
		}
	}

	private void showGeneralMessage(String topic, String copy) {
		// The topic goes into openMessenger's copy argument and the copy value into agentId,
		// matching the agent id the callers pass as copy.
		openMessenger(null, null, topic, null, copy, null, null, null, true);
	}

	/**
	 * Does nothing unless the user is logged in. The in-app messenger gets only the topic and
	 * copy; otherwise the app logs in again, then opens the conversation, showing progress and
	 * hiding it on login error, on finish or on failure.
	 */
	private void openMessenger(String elementId, String topic, String copy, String agentType, String agentId, String chatKey, String chatKeyValue,
	                           String elementName, Boolean launchMessenger)
	{
		ConsentStore store = ConsentStore.getInstance(this);
		final Activity activity = this;
		if (store.isLoggedIn()) {
			if (MessengerUtils.useInAppMessenger()) {
				showMessengerFragment(topic, copy);
			} else {
				showProgress();
				store.login(activity, new LoginCallback<LoginResponse>()
				{
					@Override
					public void onError(ErrorInfo error)
					{
						hideProgress();
					}

					@Override
					public void onSuccess(LoginResponse result)
					{
						MessengerUtils.openConversation(activity, elementId, copy, agentType, agentId, chatKey, chatKeyValue, elementName, launchMessenger, new ConversationCallback()
						{
							@Override
							public void onFinished()
							{
								hideProgress();
							}

							@Override
							public void onFailed()
							{
								hideProgress();
							}

							@Override
							public void onStarted()
							{
								// Progress is shown again when the conversation starts, since it
								// may already have been hidden.
								showProgress();
							}
						});
					}
				});
			}
		}
	}

	private void showMessengerFragment(String topic, String copy)
	{
		// The messenger tab is selected first so the navigation bar matches the new root screen.
		bottomNavigationView.selectMessengerTab();
		MessengerFragment messengerFragment = MessengerFragment.newInstance(topic, copy);
		BaseFragment2.setScreenTitle(messengerFragment, getString(R.string.messenger_screen_title));
		setCurrentFragment(messengerFragment);
	}

	private void showFragment(Fragment fragment)
	{
		// add keeps the current fragment underneath, and the back stack entry lets back remove the
		// new one.
		getSupportFragmentManager()
            .beginTransaction()
				.add(R.id.frameLayoutContent, fragment)
				.addToBackStack(null)
				.commit();
	}

	/**
	 * Applies the bottom inset to the sticky view if present, otherwise to the container.
	 *
	 * @param bottomInset
	 */
	private void applyContainerInset(int bottomInset)
	{
		// The tag value comes from a string resource; when such a view exists, the inset moves
		// onto it and the container margin is reset to 0 so the inset is not applied twice.
		ViewGroup player = fragmentContainer.findViewWithTag(getString(R.string.sticky_offset_view));
		if (player != null) {
			setBottomMargin(player, bottomInset);
			// Set 0 to the container margin
			setBottomMargin(fragmentContainer,0);
		} else {
			setBottomMargin(fragmentContainer, bottomInset);
		}
	}

	@Override
	public void onOpenMessenger(String elementId, String topic, String copy, String agentType, String agentId, String chatKey, String chatKeyValue, String elementName)
	{
		// Logged-out users are sent to registration (pre-login mode 3 if its content has loaded);
		// every messenger argument and the open_messenger flag travel in the intent so
		// handleActivityResult can reopen the conversation after login.
		if (ConsentStore.getInstance(this).isLoggedIn()) {
			openMessenger(elementId, topic, copy, agentType, agentId, chatKey, chatKeyValue, elementName,false);
		} else {
			if (PreLoginFragment.contentLoaded) {
				Intent login = RegisterActivity.createPreLoginIntent(this, 3);
				login.putExtra("messenger_element_id", elementId);
				login.putExtra("messenger_topic", topic);
				login.putExtra("messenger_copy", copy);
				login.putExtra("messenger_agent_type", agentType);
				login.putExtra("messenger_agent_id", agentId);
				login.putExtra("messenger_chat_key", chatKey);
				login.putExtra("messenger_chat_key_value", chatKeyValue);
				login.putExtra("messenger_element_name", elementName);
				login.putExtra("open_messenger", true);
				startActivityForResult(login, 1001);
			} else {
				Intent login = RegisterActivity.createLoginIntent(this);
				login.putExtra("messenger_element_id", elementId);
				login.putExtra("messenger_topic", topic);
				login.putExtra("messenger_copy", copy);
				login.putExtra("messenger_agent_type", agentType);
				login.putExtra("messenger_agent_id", agentId);
				login.putExtra("messenger_chat_key", chatKey);
				login.putExtra("messenger_chat_key_value", chatKeyValue);
				login.putExtra("messenger_element_name", elementName);
				login.putExtra("open_messenger", true);
				startActivityForResult(login, 1001);
			}
		}
	}

	@Override
	public void onRefreshNavigation()
	{
		bottomNavigationView.refreshItems();
	}

	@Override
	public void onRefreshHome()
	{
		// The tag is the class name, the same tag setCurrentFragment uses for tab roots.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
		if (fragment instanceof HomeFragment) {
			((HomeFragment) fragment).onRefresh();
		}
	}

	@Override
	public void showProgress()
	{
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress()
	{
		progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void replaceFragment(BaseFragment2 fragment, String tag, boolean addToBackStack)
	{
		super.replaceFragment(fragment, tag, addToBackStack);
		// Any fragment replacement ends a running progress indication.
		hideProgress();
	}

	private void setCurrentFragment(BaseFragment2 fragment)
	{
		// Clearing the stack first makes the new fragment a tab root, added without a back stack
		// entry; a null fragment only clears the stack.
		clearBackStack();
		if (fragment != null) {
			replaceFragment(fragment, fragment.getClass().getName(), false);
		}
	}

	private void setBottomMargin(View view, int margin)
	{
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Only views whose layout params support margins are changed; setLayoutParams triggers a
		// new layout.
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
			mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, margin);
			view.setLayoutParams(mlp);
		}
	}

	@Override
	public void showAlarmOverview()
	{
		// Selects the alarm tab, then installs the alarm list as the root with its screen title.
		bottomNavigationView.selectAlarmTab();
		BaseFragment2 fragment = AlarmFragment.newInstance();
		BaseFragment2.setScreenTitle(fragment, getString(R.string.alarm_screen_title));
		setCurrentFragment(fragment);
	}

	@Override
	public void pushFragment(BaseFragment2 fragment, String title, String tag)
	{
		BaseFragment2.setScreenTitle(fragment, title);
		// A null or empty tag falls back to the class name; the screen always goes onto the back
		// stack.
		if (TextUtils.isEmpty(tag)) {
			replaceFragment(fragment, fragment.getClass().getName(), true);
		} else {
			replaceFragment(fragment, tag, true);
		}
	}

	private void updateSetAlarmFragment(int alarmId, boolean isOnce, boolean isEnabled)
	{
		// Nothing happens if the set-alarm screen is not present under its tag.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("SetAlarmFragment");
		if (fragment instanceof SetAlarmFragment) {
			SetAlarmFragment alarmFragment = (SetAlarmFragment)fragment;
			alarmFragment.updateOptions(alarmId, isOnce, isEnabled);
		}
	}

	/**
	 * Several types open home first so the pushed screen lands on the home tab; playback types
	 * rebuild home around the command; the id is used only for podcast series; unknown types do
	 * nothing.
	 */
	private void processCommand(CommandNew command)
	{
		String id = command.getId();
		switch (command.getType()) {
			case MESSENGER:
				bottomNavigationView.openHome();
				bottomNavigationView.openMessenger();
				break;
			case PODCAST:
				bottomNavigationView.openHome();
				pushFragment(PodcastsFragment.newInstance(), null,PodcastsFragment.class.getName());
				break;
			case PODCAST_EPISODE:
			case AUDIO:
			case WEB:
			case STREAM:
				setCurrentFragment(HomeFragment.newInstanceFor(command));
				break;
			case PODCAST_SERIE:
				bottomNavigationView.openHome();
				pushFragment(PodcastSeriesFragment.newInstance(id),null,PodcastSeriesFragment.class.getName());
				break;
			case ALARM:
				bottomNavigationView.openAlarm();
				break;
			case ALARM_OVERVIEW:
				showAlarmOverview();
				break;
			case PROFILE:
				bottomNavigationView.selectSettingsTab();
				// The pushed settings screen is shown on the settings tab, under the tag given
				// here.
				pushFragment(SettingsFragment.newInstance(true),getString(R.string.settings_screen_title),Settings.class.getName());
				break;
			case NOTIF_SETTINGS:
				bottomNavigationView.selectSettingsTab();
				pushFragment(PushSettingsFragment.newInstance(), getString(R.string.push_notifications_title),PushSettingsFragment.class.getName());
				break;
			case HOME:
				bottomNavigationView.openHome();
				break;
			default:
				break;
		}
	}

	@OnClick(R.id.closeAD)
	public void hideBanner(View view)
	{
		// Hides only the container; showBanner sets the close controls again before the next
		// banner appears.
		adBanner.setVisibility(View.GONE);
	}


	@OnClick(R.id.closeAd2)
	public void hideBanner2(View view)
	{
		adBanner.setVisibility(View.GONE);
	}
	private void openBannerLink(String link, View view)
	{
		// Null or empty links are ignored, and the view is started only if some activity resolves
		// it, which avoids ActivityNotFoundException.
		if (link != null && !TextUtils.equals(link, "")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (activities.size() > 0) {
				startActivity(intent);
			}
		}
	}
	private void hideAdBanner() {
		// Hides the container and both close controls; a null container makes it a no-op.
		if (adBanner != null) {
			adBanner.setVisibility(View.GONE);
			closeAD.setVisibility(View.GONE);
			closeAd2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onIssueSelected(String issueTitle)
	{
		// Pops the issue list first, then passes the chosen title to the feedback screen if it is
		// found by its tag.
		getSupportFragmentManager().popBackStack();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FeedbackFragment.TAG);
		if (fragment instanceof FeedbackFragment) {
			FeedbackFragment feedback = (FeedbackFragment)fragment;
			feedback.setIssue(issueTitle);
		}
	}

	/**
	 * Handles "action_command" broadcasts while the activity is started; commands that need
	 * confirmation run only after the dialog's confirm button is pressed.
	 */
	private class DeepLinkReceiver extends BroadcastReceiver
	{
		private void processCommandAfterConfirm(CommandNew commandNew, DialogInterface dialog, int which)
		{
			processCommand(commandNew);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Logger.debug("DeepLink", "ACTIVITY onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

			CommandNew command = intent.getParcelableExtra("command_new");
			if (command != null) {
				if (command.needsConfirmation()) {
					Validator.showConfirmDialog(context, command.getTitle(), command.getMessage(), (dialog, which) -> processCommandAfterConfirm(command, dialog, which));
				} else {
					processCommand(command);
				}
			} else {
				Logger.debug(TAG, "processCommand: no command");
			}
			// The processed flag is set even when no command was present; getResultExtras(true)
			// creates the result bundle if it is missing.
			getResultExtras(true).putBoolean("command_processed", true);
		}
	}

	/**
	 * Processes the pending deep link whenever the store reports a change.
	 */
	private void handleDeepLinkCommand(String link) {
		// The link argument is not used; the pending link is read from the store, and nothing
		// happens while it is null.
		DeepLinkStore store = DeepLinkStore.getInstance();
		String data = store.getPendingLink();
		if (data != null) {
			CommandNew cmd = CommandNew.fromUri(Uri.parse(data),"","",false);
			processCommand(cmd);
		}
	}
}

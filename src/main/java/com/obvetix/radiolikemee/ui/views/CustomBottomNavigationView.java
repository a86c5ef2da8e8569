package com.obvetix.radiolikemee.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvetix.radiolikemee.model.MenuItem;

import de.regiocast.radio90s90s.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom tab bar. Tapping a tab (or openX()) asks the listener, and the tab is marked only
 * when the listener returns true; selectX() and selectItem only mark a tab.
 */
public class CustomBottomNavigationView extends LinearLayout
{
	public interface NavigationListener
	{
		boolean onNavigationItemSelected(MenuItem item);
	}

	private final List<MenuItem> items = new ArrayList<>();
	private NavigationListener listener;
	private int selectedId = -1;
	private int messengerCount;

	public CustomBottomNavigationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnNavigationItemSelectedListener(NavigationListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Creates the tabs. The messenger needs login and has no screen of its own: the host opens it.
	 */
	public void setup()
	{
		items.clear();
		items.add(new MenuItem(MenuItem.HOME, R.string.nav_home, false, 0, "app.home.HomeFragment"));
		items.add(new MenuItem(MenuItem.ALARM, R.string.alarm_screen_title, false, 0,
				"com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist.AlarmFragment"));
		items.add(new MenuItem(MenuItem.MESSENGER, R.string.messenger_screen_title, true, 3, null));
		items.add(new MenuItem(MenuItem.SETTINGS, R.string.settings_screen_title, false, 0,
				"com.obvetix.radiolikemee.ui.fragments.settings.SettingsFragment"));
		refreshItems();
	}

	/**
	 * Redraws the tabs with the marked tab and the messenger's unread count.
	 */
	public void refreshItems()
	{
		removeAllViews();
		for (MenuItem item : items) {
			TextView tab = new TextView(getContext());
			String title = getContext().getString(item.getTitleRes());
			boolean badge = item.getId() == MenuItem.MESSENGER && messengerCount > 0;
			tab.setText(badge ? title + " (" + messengerCount + ")" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selectable_text));
			tab.setSelected(item.getId() == selectedId);
			tab.setOnClickListener(v -> open(item));
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void openHome()
	{
		open(find(MenuItem.HOME));
	}

	public void openMessenger()
	{
		open(find(MenuItem.MESSENGER));
	}

	public void openAlarm()
	{
		open(find(MenuItem.ALARM));
	}

	public void selectMessengerTab()
	{
		select(MenuItem.MESSENGER);
	}

	public void selectAlarmTab()
	{
		select(MenuItem.ALARM);
	}

	public void selectSettingsTab()
	{
		select(MenuItem.SETTINGS);
	}

	/**
	 * Matches by id, so a parcelled copy of a tab marks it too.
	 */
	public void selectItem(MenuItem item)
	{
		select(item.getId());
	}

	public boolean isHomeSelected()
	{
		return selectedId == MenuItem.HOME;
	}

	public void setMessengerCount(int count)
	{
		messengerCount = count;
		refreshItems();
	}

	private void open(MenuItem item)
	{
		if (item != null && listener != null && listener.onNavigationItemSelected(item)) {
			select(item.getId());
		}
	}

	private void select(int id)
	{
		selectedId = id;
		refreshItems();
	}

	private MenuItem find(int id)
	{
		for (MenuItem item : items) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}
}

/*
 * The settings list: five titled rows in a RecyclerView. Each row's position is mapped in
 * openEntry to the screen it opens. An argument set at creation opens the first entry
 * automatically once. That argument is then removed, so returning to this screen shows the list.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.ui.adapters.LabelAdapter;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

import de.regiocast.radio90s90s.R;

import java.util.Arrays;
import java.util.List;

import pushsettings.PushSettingsFragment;

/**
 * The settings tab: entries to the profile, privacy, push and WDW settings and the feedback form.
 * newInstance(true) opens the profile straight away (MainActivity's PROFILE command).
 */
public class SettingsFragment extends BaseFragment2 {
  private static final String ARG_OPEN_PROFILE = "open_profile";

  /**
   * Filled in onViewCreated. openEntry reads it by position, so it must be set before any tap or
   * the posted open runs.
   */
  private List<String> titles;

  public static BaseFragment2 newInstance(boolean openProfile) {
    SettingsFragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_OPEN_PROFILE, openProfile);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This order must match the cases in openEntry: 0 is profile, 1 privacy, 2 push, 3 WDW, and 4
    // feedback.
    titles = Arrays.asList(getString(R.string.profile_screen_title), getString(R.string.privacy_screen_title),
        getString(R.string.push_notifications_title), getString(R.string.bwdw_screen_title),
        getString(R.string.feedback_screen_title));
    RecyclerView list = view.findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(new LabelAdapter(titles, -1, this::openEntry));
    // Once: the flag is dropped, so coming back from the profile shows the settings.
    if (getArguments() != null && getArguments().getBoolean(ARG_OPEN_PROFILE)) {
      getArguments().remove(ARG_OPEN_PROFILE);
      // Posted, so the navigation runs after this view's creation has finished, not in the middle
      // of it.
      view.post(() -> openEntry(0));
    }
  }

  private void openEntry(int entry) {
    String title = titles.get(entry);
    switch (entry) {
      case 0:
        // Passes false here, while TasksActivity passes true to open the profile in its tasks
        // mode.
        navigateToFragment(ProfileFragment.newInstance(false), null, title);
        break;
      case 1:
        navigateToFragment(PrivacySettingsFragment.newInstance(), null, title);
        break;
      case 2:
        navigateToFragment(PushSettingsFragment.newInstance(), null, title);
        break;
      case 3:
        navigateToFragment(WdwSettingsFragment.newInstance(), null, title);
        break;
      // Any position from 4 up opens feedback. This is the only entry pushed with a tag,
      // FeedbackFragment.TAG.
      default:
        navigateToFragment(FeedbackFragment.newInstance(), FeedbackFragment.TAG, title);
    }
  }
}

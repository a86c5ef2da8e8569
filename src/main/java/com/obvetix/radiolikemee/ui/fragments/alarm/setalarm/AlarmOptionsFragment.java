/*
 * Edits the once and enabled flags of one alarm with two switches. Each switch starts from its
 * argument and writes every change back into the same bundle, so getAlarmId, isOnce and isEnabled
 * report the current choice for as long as the fragment lives.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

import de.regiocast.radio90s90s.R;

/**
 * Options of one alarm: ring only once, switched on. They are kept in the arguments; MainActivity
 * hands them to SetAlarmFragment when this screen (tag "AlarmOptionsFragment") is left.
 */
public class AlarmOptionsFragment extends BaseFragment2 {
  /**
   * These keys are private to this screen, and newInstance sets all three.
   */
  private static final String ARG_ALARM_ID = "alarm_id";
  private static final String ARG_ONCE = "once";
  private static final String ARG_ENABLED = "enabled";

  public static AlarmOptionsFragment newInstance(int alarmId, boolean once, boolean enabled) {
    AlarmOptionsFragment fragment = new AlarmOptionsFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ALARM_ID, alarmId);
    args.putBoolean(ARG_ONCE, once);
    args.putBoolean(ARG_ENABLED, enabled);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_alarm_options, container, false);
    // Both switches go through bindSwitch and differ only in their key.
    bindSwitch(view.findViewById(R.id.alarm_option_once), ARG_ONCE);
    bindSwitch(view.findViewById(R.id.alarm_option_enabled), ARG_ENABLED);
    return view;
  }

  private void bindSwitch(SwitchCompat option, String key) {
    // Reads requireArguments(), so the arguments must be set, as newInstance does, before the view
    // is made.
    option.setChecked(requireArguments().getBoolean(key));
    option.setOnCheckedChangeListener((button, checked) -> requireArguments().putBoolean(key, checked));
  }

  /**
   * The id lets SetAlarmFragment.updateOptions ignore options that belong to another alarm.
   */
  public int getAlarmId() {
    return requireArguments().getInt(ARG_ALARM_ID);
  }

  public boolean isOnce() {
    return requireArguments().getBoolean(ARG_ONCE);
  }

  public boolean isEnabled() {
    return requireArguments().getBoolean(ARG_ENABLED);
  }
}

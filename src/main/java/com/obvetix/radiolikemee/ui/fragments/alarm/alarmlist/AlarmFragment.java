/*
 * Lists the saved alarms from AlarmRepository below a first row for setting a new alarm, each
 * shown as a one-line label. A tap opens SetAlarmFragment: row 0 passes empty arguments, so a new
 * alarm is set, and any other row passes the id of the alarm it shows. The labels are built once,
 * when the view is made.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.alarmlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.ui.adapters.LabelAdapter;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.AlarmType;
import com.obvetix.radiolikemee.ui.fragments.alarm.setalarm.SetAlarmFragment;

import de.regiocast.radio90s90s.R;

import java.util.ArrayList;
import java.util.List;

import app.alarm.AlarmRepository;
import util.Validator;

/**
 * The alarm tab: a row to set a new alarm, then the saved alarms; a tap opens SetAlarmFragment.
 */
public class AlarmFragment extends BaseFragment2 {
  /**
   * Weekday keys in the order they are matched against Alarm.getWeekdays(); DAY_NAMES holds the
   * display string for each key at the same index.
   */
  private static final String[] DAYS = {"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"};
  private static final int[] DAY_NAMES = {R.string.weekday_monday, R.string.weekday_tuesday, R.string.weekday_wednesday,
      R.string.weekday_thursday, R.string.weekday_friday, R.string.weekday_saturday, R.string.weekday_sunday};

  public static BaseFragment2 newInstance() {
    return new AlarmFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    List<Alarm> alarms = AlarmRepository.getAlarms(requireContext());
    List<String> labels = new ArrayList<>();
    // Row 0 is the new-alarm row, so alarm i sits at row i + 1.
    labels.add(getString(R.string.alarm_new));
    for (Alarm alarm : alarms) {
      labels.add(label(alarm));
    }
    RecyclerView list = view.findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(new LabelAdapter(labels, -1, position -> {
      Bundle args = new Bundle();
      // E.g. a tap on row 2 opens the alarm at index 1, and a tap on row 0 puts no id.
      if (position > 0) {
        args.putInt(SetAlarmFragment.ARG_ALARM_ID, alarms.get(position - 1).getId());
      }
      navigateToFragment(SetAlarmFragment.newInstance(args), "SetAlarmFragment", getString(R.string.alarm_setup_screen_title));
    }));
  }

  /** E.g. "07:00 Mo Di · 90s90s Radio", with "(aus)" when switched off. */
  private String label(Alarm alarm) {
    StringBuilder text = new StringBuilder(Validator.formatTime(alarm.getHour(), alarm.getMinute()));
    // Days are written in Monday-to-Sunday order, whatever order the alarm stores them in.
    for (int i = 0; i < DAYS.length; i++) {
      if (alarm.getWeekdays().contains(DAYS[i])) {
        text.append(' ').append(getString(DAY_NAMES[i]));
      }
    }
    // The name comes first. Otherwise a tone alarm shows its file name without ".mp3", and a
    // stream alarm shows its channel's name, or nothing when it has no channel.
    text.append(" · ").append(alarm.getName() != null ? alarm.getName()
        : alarm.getType() == AlarmType.Tone.getValue() ? alarm.getTone().replace(".mp3", "")
        : alarm.getChannel() != null ? alarm.getChannel().getName() : "");
    if (!alarm.isEnabled()) {
      text.append(' ').append(getString(R.string.alarm_off));
    }
    return text.toString();
  }
}

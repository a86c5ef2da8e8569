/*
 * Edits one Alarm held in a field. onCreate loads it by ARG_ALARM_ID or makes a new one, the
 * widgets write into it as the user picks, and the views only mirror it. onViewCreated binds the
 * views with ButterKnife, makes a SetAlarmPresenterImpl and asks it for sections, the two time
 * wheels and the weekday marks; the SetAlarmView methods below are the entry points for sections,
 * narrators, wheel adapters and the check result. Confirm stores the name and calls validate, and
 * showValidation then saves through the presenter or shows the error and refills the form from the
 * alarm. Options come back from AlarmOptionsFragment through updateOptions.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.radiolikemee.model.HomeSection;
import com.obvetix.radiolikemee.ui.adapters.LabelAdapter;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.alarm.AlarmRepository;
import app.alarm.AlarmSound;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import x3.Narrator;

/**
 * The set-alarm screen: time wheels, weekdays, a stream (section, channel, narrator, name) or a
 * tone, and the options. The alarm being set is kept in {@link #alarm}, which outlives the views;
 * the presenter checks and saves it.
 */
public class SetAlarmFragment extends BaseFragment2 implements SetAlarmView {
  /** Argument: id of the saved alarm to edit; without it a new alarm is set. */
  public static final String ARG_ALARM_ID = "alarm_id";
  /**
   * Flow id of a channel to preselect when the alarm has no channel of its own; it is read in
   * showSections.
   */
  private static final String ARG_FLOW_ID = "selected_channel_flow_id";

  /**
   * These views are bound by ButterKnife in onViewCreated and released in onDestroyView, so use
   * them only while the view exists.
   */
  RecyclerView recyclerViewRadioChannels;
  RecyclerView recyclerViewAlarmTypes;
  View radioLayout;
  View toneLayout;
  RelativeLayout selectToneButton;
  RelativeLayout alarmOptionsButton;
  RelativeLayout alarmNarratorsButton;
  CustomTextView radioAlarmTypeTV;
  CustomTextView toneAlarmTypeTV;
  CustomTextView alarmContentTypeTitle;
  CustomTextView selectedToneTV;
  CustomTextView narratorTV;
  CustomEditText personalNameAlarm;
  SnappingRecyclerView wheelHours;
  SnappingRecyclerView wheelMinutes;
  CustomDrawableButton confirmButton;
  LinearLayout personalNameLayout;
  LinearLayout setAlarmNarratorsLayout;

  /**
   * A new presenter is made for each view in onViewCreated, with this fragment as its view and
   * restTag for its requests.
   */
  private SetAlarmPresenter presenter;
  private Unbinder unbinder;
  private Alarm alarm;
  private WheelAdapter hoursAdapter;
  private WheelAdapter minutesAdapter;
  /**
   * Both lists start empty, so showChannels and onNarratorsButtonClicked work before anything is
   * delivered; showSections and showNarrators replace them.
   */
  private List<HomeSection> sections = new ArrayList<>();
  private List<Narrator> narrators = new ArrayList<>();

  /**
   * args: ARG_ALARM_ID to edit a saved alarm, or "selected_channel_flow_id" to preselect a channel.
   */
  public static SetAlarmFragment newInstance(Bundle args) {
    SetAlarmFragment fragment = new SetAlarmFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs once per fragment instance, so the alarm survives its view being destroyed and
    // made again. Without ARG_ALARM_ID the lookup uses -1. When findById returns null, a new alarm
    // gets the id that AlarmRepository.nextId gives.
    alarm = AlarmRepository.findById(requireContext(), requireArguments().getInt(ARG_ALARM_ID, -1));
    if (alarm == null) {
      alarm = new Alarm();
      alarm.setId(AlarmRepository.nextId(requireContext()));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_set_alarm, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    unbinder = ButterKnife.bind(this, view);
    recyclerViewAlarmTypes.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    recyclerViewRadioChannels.setLayoutManager(new LinearLayoutManager(getContext()));
    presenter = new SetAlarmPresenterImpl(this, new NarratorListLoader(restTag), getContext(), getArguments(), alarm, restTag);
    presenter.loadSections(getContext());
    // setupWheel puts value position + 1 in the top row, so the middle row shows position + 2.
    presenter.setupWheel(getContext(), wheelHours, null,
        (v, position) -> alarm.setHour(Integer.parseInt(hoursAdapter.getValue(position))), (alarm.getHour() + 22) % 24);
    // Both wheels use the same offset. Hour 7 gives (7 + 22) % 24 = 5, so 7 sits in the middle
    // row; minute 30 gives (30 + 58) % 60 = 28, so 30 sits in the middle. Each listener parses the
    // adapter's string at the picked position back into the alarm.
    presenter.setupWheel(getContext(), wheelMinutes, null,
        (v, position) -> alarm.setMinute(Integer.parseInt(minutesAdapter.getValue(position))), (alarm.getMinute() + 58) % 60);
    // Marks the weekday buttons from the alarm's days, so a view made again shows them too.
    presenter.selectWeekdays(view, alarm.getWeekdays());
    // Passing a copy of the current list applies the narrator visibility again to a new view; on
    // the first call the list is empty, which hides both layouts.
    showNarrators(new ArrayList<>(narrators));
    showType();
  }

  @Override
  public void onDestroyView() {
    // The presenter is detached before ButterKnife releases the views.
    presenter.detachView();
    unbinder.unbind();
    super.onDestroyView();
  }

  /** The options AlarmOptionsFragment gives back for this alarm (MainActivity, on back). */
  public void updateOptions(int alarmId, boolean isOnce, boolean isEnabled) {
    // Options for another alarm, or options that arrive before onCreate, are ignored.
    if (alarm != null && alarm.getId() == alarmId) {
      alarm.setOnce(isOnce);
      alarm.setEnabled(isEnabled);
    }
  }

  private void showType() {
    // Any type value other than Stream's shows the tone layout.
    boolean stream = alarm.getType() == AlarmType.Stream.getValue();
    radioAlarmTypeTV.setSelected(stream);
    toneAlarmTypeTV.setSelected(!stream);
    radioLayout.setVisibility(stream ? View.VISIBLE : View.GONE);
    toneLayout.setVisibility(stream ? View.GONE : View.VISIBLE);
  }

  private void showChannels(int section) {
    // With no sections yet, an empty list is shown. The selected row is the alarm channel's index
    // in this section, or -1 when the channel is not there.
    List<ChannelItem> channels = sections.isEmpty() ? new ArrayList<>() : sections.get(section).getItems();
    recyclerViewRadioChannels.setAdapter(new LabelAdapter(
        channels.stream().map(ChannelItem::getName).collect(Collectors.toList()), channels.indexOf(alarm.getChannel()),
        position -> setChannel(channels.get(position))));
  }

  private void setChannel(ChannelItem channel) {
    alarm.setChannel(channel);
    alarmContentTypeTitle.setText(channel.getName());
  }

  private void toggleWeekday(int id) {
    // The tag of each weekday button is the string stored in the alarm's weekdays. Removing it
    // first, and adding it only when the button is now selected, keeps at most one copy of each
    // day.
    View day = requireView().findViewById(id);
    day.setSelected(!day.isSelected());
    alarm.getWeekdays().remove(day.getTag().toString());
    if (day.isSelected()) {
      alarm.getWeekdays().add(day.getTag().toString());
    }
  }

  void onSelectToneButtonClicked() {
    // DEFAULT is left out. tones and labels are built in the same order, so the picked index
    // selects the matching file in tones.
    String[] tones = Arrays.stream(AlarmSound.values()).filter(sound -> sound != AlarmSound.DEFAULT)
        .map(AlarmSound::getFileName).toArray(String[]::new);
    String[] labels = Arrays.stream(tones).map(SetAlarmFragment::toneLabel).toArray(String[]::new);
    new AlertDialog.Builder(requireContext()).setItems(labels, (dialog, which) -> setTone(tones[which])).show();
  }

  void onAlarmOptionsButtonClicked() {
    // This tag is the one under which MainActivity hands the options back to updateOptions.
    navigateToFragment(AlarmOptionsFragment.newInstance(alarm.getId(), alarm.isOnce(), alarm.isEnabled()),
        "AlarmOptionsFragment", getString(R.string.alarm_options));
  }

  void onRadioButtonClicked() {
    alarm.setType(AlarmType.Stream.getValue());
    showType();
  }

  void onToneButtonClicked() {
    alarm.setType(AlarmType.Tone.getValue());
    showType();
  }

  void onNarratorsButtonClicked() {
    // names and narrators share one order, so which indexes both.
    String[] names = narrators.stream().map(Narrator::getName).toArray(String[]::new);
    new AlertDialog.Builder(requireContext()).setItems(names, (dialog, which) -> setNarrator(narrators.get(which))).show();
  }

  void onConfirmButtonClicked() {
    // A blank name is stored as null, so AlarmFragment's label falls back to the tone or the
    // channel.
    String name = personalNameAlarm.getText().toString().trim();
    alarm.setName(TextUtils.isEmpty(name) ? null : name);
    presenter.validate(alarm);
  }

  void onMondayButtonClicked() {
    // Each weekday button calls toggleWeekday with its own view id.
    toggleWeekday(R.id.alarm_weekday_monday);
  }

  void onTuesdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_tuesday);
  }

  void onWednesdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_wednesday);
  }

  void onThursdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_thursday);
  }

  void onFridayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_friday);
  }

  void onSaturdayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_saturday);
  }

  void onSundayButtonClicked() {
    toggleWeekday(R.id.alarm_weekday_sunday);
  }

  private static String toneLabel(String fileName) {
    // E.g. "wake_up.mp3" becomes "wake up".
    return fileName.replace(".mp3", "").replace('_', ' ');
  }

  /** Clears what the form shows; the alarm itself keeps its values. */
  @Override
  public void clearForm() {
    ViewGroup days = requireView().findViewById(R.id.alarm_weekdays_layout);
    for (int i = 0; i < days.getChildCount(); i++) {
      days.getChildAt(i).setSelected(false);
    }
    personalNameAlarm.setText("");
    selectedToneTV.setText(R.string.alarm_choose_tone);
    narratorTV.setText(R.string.alarm_choose_narrator);
  }

  @Override
  public void setTone(String tone) {
    // The tone picker and showError both go through here, so the alarm and its label stay in step.
    alarm.setTone(tone);
    selectedToneTV.setText(toneLabel(tone));
  }

  @Override
  public void setNarrator(Narrator narrator) {
    // The narrator picker and showError both go through here in the same way.
    alarm.setNarrator(narrator);
    narratorTV.setText(narrator.getName());
  }

  @Override
  public void setName(String name) {
    personalNameAlarm.setText(name);
  }

  /** Preselects the alarm's channel, else the one given as "selected_channel_flow_id". */
  @Override
  public void showSections(ArrayList<HomeSection> sections) {
    this.sections = sections;
    // The alarm's own channel wins; the flow id from the arguments is used only when the alarm has
    // none.
    String flowId = alarm.getChannel() != null ? alarm.getChannel().getFlowId() : requireArguments().getString(ARG_FLOW_ID);
    int selected = 0;
    // The loop does not stop at a match, so when several channels match, the last one wins. With
    // no match, the first section is shown and no channel is set.
    for (int i = 0; i < sections.size(); i++) {
      for (ChannelItem channel : sections.get(i).getItems()) {
        if (flowId != null && flowId.equals(channel.getFlowId())) {
          selected = i;
          setChannel(channel);
        }
      }
    }
    // Tapping a section shows its channels in the second list.
    recyclerViewAlarmTypes.setAdapter(new LabelAdapter(
        sections.stream().map(HomeSection::getTitle).collect(Collectors.toList()), selected, this::showChannels));
    showChannels(selected);
  }

  /** Shows the message; a cleared form shows the alarm again. */
  @Override
  public void showError(String message) {
    showResult(0, message, null);
    // Only the fields the alarm holds are written back; a null tone, narrator or name leaves what
    // the form shows.
    presenter.selectWeekdays(requireView(), alarm.getWeekdays());
    if (alarm.getTone() != null) {
      setTone(alarm.getTone());
    }
    if (alarm.getNarrator() != null) {
      setNarrator(alarm.getNarrator());
    }
    if (alarm.getName() != null) {
      setName(alarm.getName());
    }
  }

  @Override
  public void finishScreen() {
    if (isAdded()) {
      // getParentFragmentManager needs the fragment to be attached, which isAdded checks.
      getParentFragmentManager().popBackStack();
    }
  }

  /** Narrators are offered (and one must be picked) unless the app hides them. */
  @Override
  public void showNarrators(ArrayList<Narrator> narrators) {
    // Narrators are hidden by the hideAlarmNarrator resource or by an empty list. Then the alarm's
    // narrators become an empty list, and the name field is hidden too.
    boolean show = !narrators.isEmpty() && !getResources().getBoolean(R.bool.hideAlarmNarrator);
    this.narrators = narrators;
    alarm.setNarrators(show ? narrators : new ArrayList<>());
    setAlarmNarratorsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    personalNameLayout.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void bindWheel(SnappingRecyclerView wheel, WheelAdapter adapter) {
    // Any wheel other than the hours wheel is taken as the minutes wheel. The wheel listeners read
    // their values from these adapters.
    if (wheel.getId() == R.id.wheel_view_hours) {
      hoursAdapter = adapter;
    } else {
      minutesAdapter = adapter;
    }
  }

  @Override
  public void showValidation(Alarm alarm, boolean isValid, String errorMessage) {
    if (isValid) {
      // The application context is not tied to this screen's activity.
      presenter.saveAlarm(requireContext().getApplicationContext(), alarm);
    } else {
      showError(errorMessage);
    }
  }
}

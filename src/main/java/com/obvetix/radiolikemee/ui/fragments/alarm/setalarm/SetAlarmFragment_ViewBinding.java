/*
 * Connects a SetAlarmFragment to its inflated layout. The constructor looks up each view by
 * resource id in the source view, stores it in the matching fragment field, and attaches click
 * listeners that call the fragment's handler methods. The clickable views are also kept in this
 * object's own fields, because unbind needs them to remove those listeners after the fragment
 * fields are nulled. Construction must come after the layout exists, and unbind may run only once.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.SnappingRecyclerView;
import com.obvetix.ui_controls.controls.fonts.CustomDrawableButton;
import com.obvetix.ui_controls.controls.fonts.CustomEditText;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

/**
 * Holds the fragment from construction until unbind; a null target marks the bindings as cleared.
 */
public class SetAlarmFragment_ViewBinding implements Unbinder {
  private SetAlarmFragment target;

  /**
   * Each view-prefixed field is a clicked view kept only for unbind; the seven weekday views have
   * no fragment field at all, so these are their only references in this object.
   */
  private View viewSelectToneButton;

  private View viewAlarmOptionsButton;

  private View viewRadioAlarmType;

  private View viewToneAlarmType;

  private View viewNarratorsButton;

  private View viewConfirmButton;

  private View viewMonday;

  private View viewTuesday;

  private View viewWednesday;

  private View viewThursday;

  private View viewFriday;

  private View viewSaturday;

  private View viewSunday;

  public SetAlarmFragment_ViewBinding(final SetAlarmFragment target, View source) {
    this.target = target;

    // Reused for every clickable view: it is looked up untyped first so that the same reference
    // can fill a typed fragment field and also get a listener.
    View view;
    // A required lookup throws when the id is absent from source, and the quoted description names
    // the field in that error; a view of another class fails the cast the same way.
    target.recyclerViewRadioChannels = Utils.findRequiredViewAsType(source, R.id.alarm_channel_recycler_view, "field 'recyclerViewRadioChannels'", RecyclerView.class);
    target.recyclerViewAlarmTypes = Utils.findRequiredViewAsType(source, R.id.alarm_content_type_recycler_view, "field 'recyclerViewAlarmTypes'", RecyclerView.class);
    // radioLayout and toneLayout are kept as plain View, so no cast is done.
    target.radioLayout = Utils.findRequiredView(source, R.id.set_alarm_radio_layout, "field 'radioLayout'");
    target.toneLayout = Utils.findRequiredView(source, R.id.set_alarm_tone_layout, "field 'toneLayout'");
    // The description names both the field and the handler, so an error for a missing view reports
    // both.
    view = Utils.findRequiredView(source, R.id.select_tone_button_set_alarm, "field 'selectToneButton' and method 'onSelectToneButtonClicked'");
    target.selectToneButton = Utils.castView(view, R.id.select_tone_button_set_alarm, "field 'selectToneButton'", RelativeLayout.class);
    viewSelectToneButton = view;
    // DebouncingOnClickListener from the binding library shares one flag across all such
    // listeners. It drops clicks that come before the main thread has run the re-enable step
    // posted by the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectToneButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_options_button, "field 'alarmOptionsButton' and method 'onAlarmOptionsButtonClicked'");
    target.alarmOptionsButton = Utils.castView(view, R.id.alarm_options_button, "field 'alarmOptionsButton'", RelativeLayout.class);
    viewAlarmOptionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlarmOptionsButtonClicked();
      }
    });
    // The two alarm-type labels serve as both text fields and buttons; the fragment gets its label
    // reference and its click handler from the same view.
    view = Utils.findRequiredView(source, R.id.radio_alarm_type_text_view, "field 'radioAlarmTypeTV' and method 'onRadioButtonClicked'");
    target.radioAlarmTypeTV = Utils.castView(view, R.id.radio_alarm_type_text_view, "field 'radioAlarmTypeTV'", CustomTextView.class);
    viewRadioAlarmType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRadioButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tone_alarm_type_text_view, "field 'toneAlarmTypeTV' and method 'onToneButtonClicked'");
    target.toneAlarmTypeTV = Utils.castView(view, R.id.tone_alarm_type_text_view, "field 'toneAlarmTypeTV'", CustomTextView.class);
    viewToneAlarmType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToneButtonClicked();
      }
    });
    // Views bound from here to the next listener are stored in fragment fields but get no
    // listener, so unbind only nulls their fields.
    target.alarmContentTypeTitle = Utils.findRequiredViewAsType(source, R.id.alarm_content_type_title, "field 'alarmContentTypeTitle'", CustomTextView.class);
    target.personalNameAlarm = Utils.findRequiredViewAsType(source, R.id.personal_name_alarm, "field 'personalNameAlarm'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.alarm_narrators_button, "field 'alarmNarratorsButton' and method 'onNarratorsButtonClicked'");
    target.alarmNarratorsButton = Utils.castView(view, R.id.alarm_narrators_button, "field 'alarmNarratorsButton'", RelativeLayout.class);
    viewNarratorsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNarratorsButtonClicked();
      }
    });
    target.selectedToneTV = Utils.findRequiredViewAsType(source, R.id.selected_tone_text_view, "field 'selectedToneTV'", CustomTextView.class);
    target.narratorTV = Utils.findRequiredViewAsType(source, R.id.alarm_narrators_text_view, "field 'narratorTV'", CustomTextView.class);
    // Both time wheels are bound as SnappingRecyclerView, the type the presenter's setupWheel
    // expects.
    target.wheelHours = Utils.findRequiredViewAsType(source, R.id.wheel_view_hours, "field 'wheelHours'", SnappingRecyclerView.class);
    target.wheelMinutes = Utils.findRequiredViewAsType(source, R.id.wheel_view_minutes, "field 'wheelMinutes'", SnappingRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirm_button_alarm_clock, "field 'confirmButton' and method 'onConfirmButtonClicked'");
    target.confirmButton = Utils.castView(view, R.id.confirm_button_alarm_clock, "field 'confirmButton'", CustomDrawableButton.class);
    viewConfirmButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmButtonClicked();
      }
    });
    target.personalNameLayout = Utils.findRequiredViewAsType(source, R.id.personal_alarm_name_layout, "field 'personalNameLayout'", LinearLayout.class);
    target.setAlarmNarratorsLayout = Utils.findRequiredViewAsType(source, R.id.set_alarm_narrators_layout, "field 'setAlarmNarratorsLayout'", LinearLayout.class);
    // Weekday views are looked up only to attach handlers; no fragment field is assigned from them
    // here.
    view = Utils.findRequiredView(source, R.id.alarm_weekday_monday, "method 'onMondayButtonClicked'");
    viewMonday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMondayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_weekday_tuesday, "method 'onTuesdayButtonClicked'");
    viewTuesday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTuesdayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_weekday_wednesday, "method 'onWednesdayButtonClicked'");
    viewWednesday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWednesdayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_weekday_thursday, "method 'onThursdayButtonClicked'");
    viewThursday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThursdayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_weekday_friday, "method 'onFridayButtonClicked'");
    viewFriday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFridayButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alarm_weekday_saturday, "method 'onSaturdayButtonClicked'");
    viewSaturday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaturdayButtonClicked();
      }
    });
    // Sunday is the last lookup; if any required id before it is missing, the constructor throws
    // and no later listener is set.
    view = Utils.findRequiredView(source, R.id.alarm_weekday_sunday, "method 'onSundayButtonClicked'");
    viewSunday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSundayButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before any other step makes a second unbind
    // throw IllegalStateException instead of clearing twice.
    SetAlarmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields means code that runs after unbind sees null instead of a
    // view from a destroyed layout.
    target.recyclerViewRadioChannels = null;
    target.recyclerViewAlarmTypes = null;
    target.radioLayout = null;
    target.toneLayout = null;
    target.selectToneButton = null;
    target.alarmOptionsButton = null;
    target.radioAlarmTypeTV = null;
    target.toneAlarmTypeTV = null;
    target.alarmContentTypeTitle = null;
    target.personalNameAlarm = null;
    target.alarmNarratorsButton = null;
    target.selectedToneTV = null;
    target.narratorTV = null;
    target.wheelHours = null;
    target.wheelMinutes = null;
    target.confirmButton = null;
    target.personalNameLayout = null;
    target.setAlarmNarratorsLayout = null;

    // Each anonymous listener captured target, so it is removed before the reference is dropped; a
    // click after unbind then has no handler that reaches the fragment.
    viewSelectToneButton.setOnClickListener(null);
    viewSelectToneButton = null;
    viewAlarmOptionsButton.setOnClickListener(null);
    viewAlarmOptionsButton = null;
    viewRadioAlarmType.setOnClickListener(null);
    viewRadioAlarmType = null;
    viewToneAlarmType.setOnClickListener(null);
    viewToneAlarmType = null;
    viewNarratorsButton.setOnClickListener(null);
    viewNarratorsButton = null;
    viewConfirmButton.setOnClickListener(null);
    viewConfirmButton = null;
    // The weekday listeners are cleared the same way, though their views never had fragment fields
    // to null.
    viewMonday.setOnClickListener(null);
    viewMonday = null;
    viewTuesday.setOnClickListener(null);
    viewTuesday = null;
    viewWednesday.setOnClickListener(null);
    viewWednesday = null;
    viewThursday.setOnClickListener(null);
    viewThursday = null;
    viewFriday.setOnClickListener(null);
    viewFriday = null;
    viewSaturday.setOnClickListener(null);
    viewSaturday = null;
    viewSunday.setOnClickListener(null);
    viewSunday = null;
  }
}

/*
 * Work that SetAlarmFragment hands off: loading sections, marking weekdays, filling the time
 * wheels, checking and saving an alarm, and letting go of the view.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import android.content.Context;
import android.view.View;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import java.util.ArrayList;

interface SetAlarmPresenter {
  void loadSections(Context context);

  void selectWeekdays(View view, ArrayList<String> weekdays);

  void saveAlarm(Context context, Alarm alarm);

  void detachView();

  /**
   * SetAlarmFragment passes a null adapter and a position two below the value to show in the
   * middle.
   */
  void setupWheel(Context context, SnappingRecyclerView wheel, WheelAdapter adapter,
                  SnappingRecyclerView.OnViewSelectedListener listener, int position);

  void validate(Alarm alarm);
}

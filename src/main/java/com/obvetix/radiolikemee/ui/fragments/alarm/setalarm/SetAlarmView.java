/*
 * What SetAlarmFragment does for its presenter; the fragment implements this and passes itself to
 * SetAlarmPresenterImpl.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.HomeSection;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import java.util.ArrayList;

import x3.Narrator;

interface SetAlarmView {
  void clearForm();

  void setTone(String tone);

  void setNarrator(Narrator narrator);

  void setName(String name);

  void showSections(ArrayList<HomeSection> sections);

  void showError(String message);

  void finishScreen();

  void showNarrators(ArrayList<Narrator> narrators);

  /**
   * SetAlarmFragment meets this through BaseFragment2.hideLoading.
   */
  void hideLoading();

  void bindWheel(SnappingRecyclerView wheel, WheelAdapter adapter);

  /**
   * In SetAlarmFragment a valid alarm is saved through the presenter, and an invalid one shows the
   * message.
   */
  void showValidation(Alarm alarm, boolean isValid, String errorMessage);
}

/*
 * Drives the set-alarm screen. It pre-fills the form from an alarm being edited, loads narrators
 * and alarm-enabled channels, sets up the hour and minute wheels, validates the form and saves the
 * alarm. Results reach the SetAlarmView only while one is attached; after detachView nulls it,
 * later callbacks skip the view. A stream alarm with a narrator is stored only after the server
 * confirms it, while other alarms are stored at once, each replacing any stored alarm with the
 * same id.
 */
package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

import app.api.ApiCallback;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.http.CallInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetix.radiolikemee.commons.CenterZoomLayoutManager;
import com.obvetix.radiolikemee.model.Alarm;
import com.obvetix.radiolikemee.model.ChannelItem;
import com.obvetix.radiolikemee.model.HomeSection;
import com.obvetix.radiolikemee.ui.adapters.WheelAdapter;
import com.obvetix.regiocastapi.model.Element;
import com.obvetix.regiocastapi.model.Section;
import com.obvetix.regiocastapi.model.StartPage;
import com.obvetix.ui_controls.controls.SnappingRecyclerView;

import de.regiocast.radio90s90s.R;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.AppPreferences;
import m3.DataLoader;

import app.alarm.AlarmRepository;
import app.alarm.AlarmSettings;

import analytics.FeedbackTracker;

import app.network.ApiClient;
import t3.ContentApi;

import x3.Narrator;

import y3.AlarmSetResponse;

import y4.ErrorMapper;
import util.JsonUtils;
import util.Logger;
import util.Validator;

/**
 * Also serves as the narrator loader's callback, so the constructor passes itself to the loader.
 */
class SetAlarmPresenterImpl implements SetAlarmPresenter, DataLoader.Callback<Narrator> {

  /**
   * Context given at construction; showSections, removeOldAlarm and validate use it, while
   * saveAlarm uses its own parameter.
   */
  private Context context;
  private String requestTag;
  private SetAlarmView view;

  SetAlarmPresenterImpl(SetAlarmView view, DataLoader<Narrator> loader, Context ctx, Bundle bundle, Alarm alarmToEdit, String requestTag) {
    this.view = view;
    this.context = ctx;
    this.requestTag = requestTag;

    // With no view, pre-filling is skipped but narrators are still requested.
    if (view != null) {
      view.clearForm();
      // Only the non-null tone, narrator and name of the edited alarm overwrite the cleared form.
      if (alarmToEdit != null) {
        if (alarmToEdit.getTone() != null) {
          view.setTone(alarmToEdit.getTone());
        }
        if (alarmToEdit.getNarrator() != null) {
          view.setNarrator(alarmToEdit.getNarrator());
        }
        if (alarmToEdit.getName() != null) {
          view.setName(alarmToEdit.getName());
        }
      }
    }

    // Loading starts after the form is filled; results come back through onLoaded.
    loader.load(this, ctx, bundle);
  }

  @Override
  public void loadSections(final Context ctx) {
    ApiClient.getInstance(ctx).fetchStartPage(AppPreferences.getInstance(ctx).getStartPageKey(), new ApiCallback<StartPage>() {
      @Override
      public void onException(String errorMessage) {
        // On an exception or an error status, the last start page JSON cached in AppPrefs is shown
        // instead.
        showSections(JsonUtils.fromJson(AppPrefs.getStartPage(ctx), StartPage.class));
      }

      @Override
      public void onErrorResponse(int status, String errorMessage) {
        showSections(JsonUtils.fromJson(AppPrefs.getStartPage(ctx), StartPage.class));
      }

      @Override
      public void onSuccess(StartPage data, CallInfo callInfo) {
        // A successful start page is cached as JSON before it is shown, so a later failed fetch
        // can fall back to it.
        AppPrefs.setStartPage(ctx, JsonUtils.toJson(data));
        showSections(data);
      }
    });
  }

  /**
   * A section with no alarm-enabled elements is still shown, with an empty channel list. Without a
   * start page (none cached yet) no sections are shown.
   */
  private void showSections(StartPage startPage) {
    List<Section> sectionList = startPage != null ? startPage.getData() : new ArrayList<>();
    ArrayList<HomeSection> homeSections = new ArrayList<>();
    for (Section section : sectionList) {
      HomeSection homeSection = new HomeSection(section);
      ArrayList<ChannelItem> channels = new ArrayList<>();
      List<Element> elements = section.getElements();
      for (Element element : elements) {
        // Only elements whose alarmEnabled is exactly the string "true" become channels; null or
        // any other text, such as "TRUE", leaves them out.
        if (element.getAlarmEnabled() != null && element.getAlarmEnabled().equals("true")) {
          channels.add(new ChannelItem(element, context));
        }
      }
      homeSection.setItems(channels);
      homeSections.add(homeSection);
    }

    if (view != null) {
      view.showSections(homeSections);
    }
  }

  @Override
  public void selectWeekdays(View dialogView, ArrayList<String> weekdays) {
    // An empty list changes nothing. Otherwise, each TextView child of the weekday row whose tag
    // text is in the list is selected, and none is deselected.
    if (weekdays.size() > 0) {
      LinearLayout layout = dialogView.findViewById(R.id.alarm_weekdays_layout);
      for (int i = 0; i < layout.getChildCount(); i++) {
        View child = layout.getChildAt(i);
        if (child instanceof TextView) {
          if (weekdays.contains(child.getTag().toString())) {
            ((TextView) child).setSelected(true);
          }
        }
      }
    }
  }

  @Override
  public void saveAlarm(final Context context, final Alarm alarm) {
    // The form is cleared before saving starts, even for stream alarms whose server request may
    // still fail.
    if (view != null)
      view.clearForm();
    Logger.log(AlarmRepository.toJson(alarm).toString());
    // isNarratorOn is only reported to tracking; it is true when the hideAlarmNarrator resource is
    // false.
    final boolean isNarratorOn = !context.getResources().getBoolean(R.bool.hideAlarmNarrator);

    // Type 0 is tracked as a stream alarm and type 1 as a tone alarm; any other type does nothing
    // beyond the clear and log above.
    switch (alarm.getType()) {
      case 0:
        // A stream alarm with a narrator is first sent to ContentApi.setAlarm; without a narrator
        // it is stored locally at once.
        if (alarm.getNarrator() != null) {
          Response.Listener<AlarmSetResponse> successListener = new Response.Listener<AlarmSetResponse>() {
            @Override
            public void onResponse(AlarmSetResponse response) {
              // Only the first result is read; a null response, null data or empty result list
              // does nothing, and no error is shown.
              if (response != null && response.getData() != null) {
                if (response.getData().getResults() != null && !response.getData().getResults().isEmpty()) {
                  // A status other than "OK" shows the message mapped from the result's error
                  // code, and any old alarm stays in place.
                  if (!TextUtils.equals(response.getData().getResults().get(0).status, "OK")) {
                    if (view != null) {
                      view.showError(ErrorMapper.getMessage(context, response.getData().getResults().get(0).errorCode));
                    }
                  } else {
                    Alarm oldAlarm = AlarmRepository.findById(context, alarm.getId());
                    if (oldAlarm != null) {
                      AlarmSettings.cancelScheduled(context);
                      AlarmRepository.removeAlarm(context, oldAlarm);
                      AlarmSettings.reschedule(context, true, null);
                    }

                    // The first result is stored with the alarm, while the other save paths pass
                    // null.
                    AlarmRepository.saveAlarm(context, alarm, response.getData().getResults().get(0));
                    AlarmSettings.setToneAlarm(context, false);
                    if (view != null) {
                      FeedbackTracker.trackAlarmSet(context, (AlarmType.Stream.getValue()), isNarratorOn, Validator.formatTime(alarm.getHour(), alarm.getMinute()));
                      view.finishScreen();
                    }
                  }

                  // The result message is logged for both success and failure statuses.
                  Logger.debug("SetAlarmResponse", response.getData().getResults().get(0).message);
                }
              }
            }
          };
          Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Logger.debug("SetAlarmResponse", "Error");
              if (view != null) {
                // Transport failures show the Volley error's message directly, without
                // ErrorMapper.
                view.showError(error.getMessage());
              }
            }
          };

          ContentApi.setAlarm(context, AlarmRepository.toJson(alarm), successListener, errorListener, requestTag);
        } else {
          // The stored alarm with the same id is cancelled and removed, and the schedule is
          // rebuilt, before the new alarm is saved.
          Alarm oldAlarm = AlarmRepository.findById(context, alarm.getId());
          if (oldAlarm != null) {
            AlarmSettings.cancelScheduled(context);
            AlarmRepository.removeAlarm(context, oldAlarm);
            AlarmSettings.reschedule(context, true, null);
          }

          AlarmRepository.saveAlarm(context, alarm, null);
          AlarmSettings.setToneAlarm(context, false);
          if (view != null) {
            FeedbackTracker.trackAlarmSet(context, (AlarmType.Stream.getValue()), isNarratorOn, Validator.formatTime(alarm.getHour(), alarm.getMinute()));
            view.finishScreen();
          }
        }
        break;
      case 1:
        // Same replace steps as the stream path, via removeOldAlarm().
        Alarm oldAlarmTone = AlarmRepository.findById(context, alarm.getId());
        if (oldAlarmTone != null) {
          Logger.log("Delete alarm with Id: " + oldAlarmTone.getId());
          removeOldAlarm(oldAlarmTone);
        }
        AlarmRepository.saveAlarm(context, alarm, null);
        // The tone flag is set to true here and to false on both stream paths.
        AlarmSettings.setToneAlarm(context, true);
        if (view != null) {
          view.finishScreen();
        }
        // Unlike the stream paths, tone alarms are tracked even when no view is attached.
        FeedbackTracker.trackAlarmSet(context, (AlarmType.Tone.getValue()), isNarratorOn, Validator.formatTime(alarm.getHour(), alarm.getMinute()));
        break;
    }
  }

  /**
   * The removal sits between cancelling and rescheduling, the same order the stream path uses
   * inline.
   */
  private void removeOldAlarm(Alarm oldAlarm) {
    AlarmSettings.cancelScheduled(context);
    AlarmRepository.removeAlarm(context, oldAlarm);
    AlarmSettings.reschedule(context, true, null);
  }

  @Override
  public void detachView() {
    view = null;
  }

  @Override
  public void onLoaded(List<Narrator> narrators) {
    ArrayList<Narrator> activeNarrators = new ArrayList<Narrator>();
    for (int i = 0; i < narrators.size(); i++) {
      // A narrator counts as active when the value of its first attribute equals "true"; all
      // others are dropped.
      if (narrators.get(i).getAttributes().attributes.get(0).value.equals("true"))
        activeNarrators.add(narrators.get(i));
    }
    if (view != null) {
      view.showNarrators(activeNarrators);
      // Loading is hidden only after the list is shown, and only when a view is attached.
      view.hideLoading();
    }
  }

  @Override
  public void setupWheel(final Context context, final SnappingRecyclerView wheel, final WheelAdapter adapter, SnappingRecyclerView.OnViewSelectedListener listener, final int position) {
    wheel.setOrientation(SnappingRecyclerView.Orientation.VERTICAL);
    wheel.setHasFixedSize(true);
    wheel.setLayoutManager(new CenterZoomLayoutManager(context, LinearLayoutManager.VERTICAL, false, false));

    // The adapter holds hour values when the wheel's id is wheel_view_hours and minute values
    // otherwise, and it is this adapter that bindWheel receives.
    WheelAdapter wheelAdapter = new WheelAdapter(context, (wheel.getId() == R.id.wheel_view_hours) ? AlarmRepository.getHourValues() : AlarmRepository.getMinuteValues());
    wheel.setAdapter(wheelAdapter);
    wheel.setOnViewSelectedListener(listener);
    // The scroll to the given position runs 200 ms later through the wheel's message queue, and
    // the wheel is made visible only then.
    wheel.postDelayed(new Runnable() {
      @Override
      public void run() {
        scrollWheelTo(wheel, position);
      }
    }, 200);

    if (view != null) {
      view.bindWheel(wheel, wheelAdapter);
    }
  }

  /**
   * For an hour wheel at position 7, the target is 1073741823 - 14 + 7 = 1073741816; a minute
   * wheel subtracts 2 instead of 14. That item is placed at the top with zero offset.
   */
  private static void scrollWheelTo(SnappingRecyclerView wheel, int position) {
    // jump near the middle of the looping wheel, shifted by the wanted position
    ((LinearLayoutManager) wheel.getLayoutManager()).scrollToPositionWithOffset(Integer.MAX_VALUE / 2 - ((wheel.getId() == R.id.wheel_view_hours) ? 14 : 2) + position, 0);
    wheel.setVisibility(View.VISIBLE);
  }

  @Override
  public void validate(Alarm alarm) {
    // Checks run in order, and each failure overwrites errorMessage, so the message passed on
    // comes from the last failing check.
    Boolean isValid = true;
    String errorMessage = "";
    // Nothing is checked or reported when no view is attached.
    if (view != null) {
      if (alarm.getWeekdays().size() <= 0) {
        isValid = false;
        errorMessage = context.getResources().getString(R.string.error_alarm_weekdays_is_empty);
      }
      switch (alarm.getType()) {
        case 0:
          if (alarm.getChannel() == null) {
            isValid = false;
            errorMessage = context.getResources().getString(R.string.error_alarm_channel_is_empty);
          }
          // A missing narrator fails only when the alarm offers narrators; with an empty narrator
          // list it passes.
          if (alarm.getNarrator() == null && alarm.getNarrators().size() > 0) {
            isValid = false;
            errorMessage = context.getResources().getString(R.string.error_alarm_narrator_is_empty);
          }
          break;
        case 1:
          if (alarm.getTone() == null) {
            isValid = false;
            errorMessage = context.getResources().getString(R.string.error_alarm_tone_is_empty);
          }
          break;
      }

      // Both valid and invalid results go to the view; when every check passes, the message stays
      // empty.
      view.showValidation(alarm, isValid, errorMessage);
    }
  }
}

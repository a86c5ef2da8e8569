package com.obvetix.radiolikemee.ui.fragments.alarm.setalarm;

/**
 * What an alarm wakes with; the value is Alarm.getType().
 */
public enum AlarmType {
  Stream(0), Tone(1);

  private final int value;

  AlarmType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}

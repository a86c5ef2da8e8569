/*
 * A started foreground service that listens for GPS fixes and writes each fix's latitude,
 * longitude and accuracy into AppPrefs, which hold only the latest one. It runs until stopped,
 * stops itself if the location permission is missing, and removes its listener in onDestroy. It
 * offers no binding.
 */
package com.obvetix.radiolikemee.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import de.regiocast.radio90s90s.R;

import app.prefs.AppPrefs;

/**
 * Runs while WDW is on: follows the location through LocationManager (fine location) and keeps
 * the latest fix in AppPrefs. It shows its notification on the "wdw_channel".
 */
public class WdwLocationService extends Service implements LocationListener {
  private static final String CHANNEL = "wdw_channel";

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Notification channels exist only from Android O. Creating one that already exists changes
    // nothing, so a repeated start reuses it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getSystemService(NotificationManager.class).createNotificationChannel(
          new NotificationChannel(CHANNEL, getString(R.string.bwdw_screen_title), NotificationManager.IMPORTANCE_DEFAULT));
    }
    startForeground(1, new NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.bwdw_screen_title)).setContentText(getString(R.string.wdw_running)).build());
    try {
      // At most one update every 30 seconds, and only after 50 metres of movement. A repeated
      // start with the same listener replaces the earlier request.
      locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 50, this, Looper.getMainLooper());
    } catch (SecurityException e) {
      // Thrown without the fine-location permission; the service then ends instead of staying in
      // the foreground without updates.
      stopSelf();
    }
    return START_STICKY;
  }

  private LocationManager locationManager() {
    return (LocationManager) getSystemService(LOCATION_SERVICE);
  }

  @Override
  public void onLocationChanged(Location location) {
    AppPrefs.setLatitude(this, location.getLatitude());
    AppPrefs.setLongitude(this, location.getLongitude());
    AppPrefs.setAccuracy(this, location.getAccuracy());
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onDestroy() {
    locationManager().removeUpdates(this);
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}

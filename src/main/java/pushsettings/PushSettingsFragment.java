/*
 * A settings screen with one switch for push notifications. onCreateView sets the switch from the
 * stored flag before it registers the listener, so showing the stored state triggers no write.
 * Each later toggle first stores the new value and then passes it to the push manager.
 */
package pushsettings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

import de.regiocast.radio90s90s.R;

import app.prefs.AppPrefs;
import push.PushManager;

/**
 * One switch for push notifications (on by default): kept as "push_enabled" in the app's
 * preferences, where j3.NotificationSettings reads it, and handed to the push SDK.
 */
public class PushSettingsFragment extends BaseFragment2 {
  public static final String KEY_PUSH_ENABLED = "push_enabled";

  public static BaseFragment2 newInstance() {
    return new PushSettingsFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_push_settings, container, false);
    SharedPreferences prefs = AppPrefs.prefs(requireContext());
    SwitchCompat toggle = view.findViewById(R.id.push_toggle);
    // When no value is stored yet, the switch starts checked.
    toggle.setChecked(prefs.getBoolean(KEY_PUSH_ENABLED, true));
    toggle.setOnCheckedChangeListener((button, checked) -> {
      // apply updates the in-memory preferences at once and writes to disk later, so readers
      // already see the new value when the push manager is called.
      prefs.edit().putBoolean(KEY_PUSH_ENABLED, checked).apply();
      PushManager.getInstance().setEnabled(requireContext(), checked);
    });
    return view;
  }
}

/*
 * Wraps the preferences file from AppPrefs with typed getters and setters. Each setter writes one
 * key with apply, so writes are asynchronous. Objects such as the profile and the required fields
 * are stored as JSON strings through JsonUtils. An instance holds nothing but the preferences
 * handle, so every object returned by getInstance sees the same data.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import c5.FieldRule;
import c5.UserProfile;
import util.JsonUtils;

/**
 * The app's settings and account state over the preferences file: favourites, config flags,
 * location fields, advertising id, WDW flag, profile and required profile fields.
 */
public class AppPreferences {
  public static final String KEY_MAIN_CONFIG = "main_config";
  /**
   * AppConfig reads and writes under this key; resetConfig removes it together with
   * KEY_MAIN_CONFIG.
   */
  public static final String KEY_CONFIG = "config";
  private static final String KEY_FAVORITES = "favorites";
  private static final String KEY_USER_PROFILE = "user_profile";
  private static final String KEY_PENDING_EMAIL = "pending_email";
  private static final String KEY_REQUIRED_FIELDS = "required_fields";
  /**
   * Returned by getAdsSlot when no slot is stored.
   */
  private static final String DEFAULT_ADS_SLOT = "start";

  private final SharedPreferences prefs;

  private AppPreferences(Context context) {
    prefs = AppPrefs.prefs(context);
  }

  public static AppPreferences getInstance(Context context) {
    return new AppPreferences(context);
  }

  public boolean isFavorite(String id) {
    // A null id is never a favourite, and a missing set counts as empty.
    return id != null && prefs.getStringSet(KEY_FAVORITES, Collections.emptySet()).contains(id);
  }

  public void addFavorite(String id) {
    if (id != null) {
      // The set returned by getStringSet must not be modified, so a copy is changed and written
      // back as a new set.
      Set<String> favorites = new HashSet<>(prefs.getStringSet(KEY_FAVORITES, Collections.emptySet()));
      favorites.add(id);
      prefs.edit().putStringSet(KEY_FAVORITES, favorites).apply();
    }
  }

  public void removeFavorite(String id) {
    // A null id leaves the copy unchanged, and the same set is written back.
    Set<String> favorites = new HashSet<>(prefs.getStringSet(KEY_FAVORITES, Collections.emptySet()));
    favorites.remove(id);
    prefs.edit().putStringSet(KEY_FAVORITES, favorites).apply();
  }

  public String getStartPageKey() {
    return prefs.getString("start_page_key", null);
  }

  public String getAdsSlot() {
    return prefs.getString("ads_slot", DEFAULT_ADS_SLOT);
  }

  /** True once ConfigRepository stored a main config, until resetConfig. */
  public boolean isConfigCached() {
    // Uses contains rather than a read, so a stored value of any type counts.
    return prefs.contains(KEY_MAIN_CONFIG);
  }

  public void resetConfig() {
    // Removes the main config and the app config in one commit.
    prefs.edit().remove(KEY_MAIN_CONFIG).remove(KEY_CONFIG).apply();
  }

  public String getPostalCode() {
    // Returns an empty string rather than null when unset; country and region behave the same way.
    return prefs.getString("postal_code", "");
  }

  public void setPostalCode(String postalCode) {
    prefs.edit().putString("postal_code", postalCode).apply();
  }

  public String getCountryName() {
    return prefs.getString("country_name", "");
  }

  public void setCountryName(String countryName) {
    prefs.edit().putString("country_name", countryName).apply();
  }

  public String getRegion() {
    return prefs.getString("region", "");
  }

  public void setRegion(String region) {
    prefs.edit().putString("region", region).apply();
  }

  public String getAdvertisingId() {
    return prefs.getString("advertising_id", null);
  }

  public void setAdvertisingId(String advertisingId) {
    prefs.edit().putString("advertising_id", advertisingId).apply();
  }

  public boolean isWdwEnabled() {
    return prefs.getBoolean("wdw_enabled", false);
  }

  public void setWdwEnabled(boolean enabled) {
    prefs.edit().putBoolean("wdw_enabled", enabled).apply();
  }

  /** The email waiting for confirmation, else the stored profile's. */
  public String getUserEmail() {
    String pending = prefs.getString(KEY_PENDING_EMAIL, null);
    UserProfile profile = getUserProfile();
    // A pending email wins over the profile's even when both are set; with neither stored the
    // result is null.
    return pending != null ? pending : profile != null ? profile.getEmail() : null;
  }

  public void setPendingEmail(String email) {
    prefs.edit().putString(KEY_PENDING_EMAIL, email).apply();
  }

  public UserProfile getUserProfile() {
    return JsonUtils.fromJson(prefs.getString(KEY_USER_PROFILE, null), UserProfile.class);
  }

  public void setUserProfile(UserProfile profile) {
    // Writing null through putString removes the key, so getUserProfile then reads nothing.
    prefs.edit().putString(KEY_USER_PROFILE, profile != null ? JsonUtils.toJson(profile) : null).apply();
  }

  public List<FieldRule> getRequiredFields() {
    FieldRule[] rules = JsonUtils.fromJson(prefs.getString(KEY_REQUIRED_FIELDS, null), FieldRule[].class);
    // Arrays.asList gives a fixed-size list backed by the array, so callers can read or replace
    // entries but not add or remove them.
    return rules != null ? Arrays.asList(rules) : Collections.emptyList();
  }

  public void setRequiredFields(List<FieldRule> rules) {
    prefs.edit().putString(KEY_REQUIRED_FIELDS, JsonUtils.toJson(rules)).apply();
  }
}

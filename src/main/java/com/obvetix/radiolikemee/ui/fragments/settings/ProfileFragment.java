/*
 * Shows and edits the signed-in user's profile and sends changes to the account backend through
 * ConsentStore. When the activity is created, it fetches the profile and the newsletter info
 * separately; the profile answer fills the form and stores a ProfileData snapshot. On save, the
 * form is compared with that snapshot and checked against the required-field rules from
 * AppPreferences. It then takes one of three paths: a profile update only, an email check followed
 * by a confirmation activity, or an update followed by an email check. The tasks-screen flag
 * changes texts and buttons and what happens after success, and the title picked in
 * SelectTitleFragment comes back as a local broadcast.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import c5.FavoriteResponse;
import c5.EmailCheckRequest;
import c5.ProfileUpdateRequest;
import c5.NewsletterRequest;
import c5.UserProfile;
import c5.ErrorInfo;
import c5.ProfileResponse;
import c5.CheckResult;
import c5.NewsletterResponse;
import c5.NewsletterInfo;
import c5.Subscription;
import c5.FieldRule;

import com.obvetix.radiolikemee.commons.Gender;
import com.obvetix.radiolikemee.model.ProfileData;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;
import com.obvetix.radiolikemee.ui.fragments.login.SelectTitleFragment;
import com.obvetix.radiolikemee.ui.registration.RegisterActivity;
import com.obvetix.ui_controls.controls.EditTextCustomStates;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.regiocast.radio90s90s.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import app.favorites.MessageUtils;
import app.prefs.AppPreferences;

import o3.ProfileHelper;

import account.ConsentStore;

import x4.ProfileListener;

import y4.FormUtils;
import y4.PhoneNumbers;
import util.Validator;

/**
 * Implements the date picker's listener, so the picker opened from the birthday field reports the
 * chosen date to onDateSet.
 */
public class ProfileFragment extends BaseFragment2 implements DatePickerDialog.OnDateSetListener {

    @BindView(R.id.firstNameET)
    protected EditTextCustomStates firstNameET;

    @BindView(R.id.lastNameET)
    protected EditTextCustomStates lastNameET;

    @BindView(R.id.emailET)
    protected EditTextCustomStates emailET;

    @BindView(R.id.streetAndNoET)
    protected EditTextCustomStates streetAndNoET;

    @BindView(R.id.zipCodeET)
    protected EditTextCustomStates zipCodeET;

    @BindView(R.id.placeET)
    protected EditTextCustomStates placeET;

    @BindView(R.id.birthdayET)
    protected EditTextCustomStates birthdayET;

    @BindView(R.id.tbNewsLetter)
    protected SwitchCompat tbNewsLetter;

    @BindView(R.id.profileContainer)
    protected View profileContainer;

    @BindView(R.id.clNewsLetter)
    protected ConstraintLayout clNewsLetter;

    @BindView(R.id.tvNewLetterInfo)
    protected CustomTextView tvNewLetterInfo;

    @BindView(R.id.selectTitle)
    protected EditTextCustomStates selectTitle;

    @BindView(R.id.phoneET)
    protected EditTextCustomStates phoneET;

    @BindView(R.id.textViewInfoText)
    protected CustomTextView textViewInfoText;

    @BindView(R.id.buttonProfileSave)
    protected CustomButton buttonProfileSave;

    @BindView(R.id.profileDelete)
    protected CustomButton profileDelete;

    @BindView(R.id.textViewLogOutAndContinue)
    protected CustomTextView textViewLogOutAndContinue;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Null until the loaded profile has a gender or the user picks a title; saveProfile then sends
     * the empty string as its code.
     */
    private Gender gender;

    /**
     * Set only when the host context implements ProfileListener; every use checks for null.
     */
    private ProfileListener profileListener;

    /**
     * The last loaded or saved profile state, which saveProfile compares against to see what
     * changed; while it is null (no profile loaded) saving does nothing.
     */
    private ProfileData profileData;

    /**
     * Null until onCreateOptionsMenu runs; setSaveEnabled skips its work while it is null.
     */
    private MenuItem saveMenuItem;

    /**
     * Read from the fragment arguments in onCreateView, before updateViewState uses it.
     */
    private boolean tasksScreen = false;

    /**
     * Holds the birthday as text in dd.MM.yyyy form, set by the loaded profile or the date picker;
     * saveProfile compares and sends this field, not the birthday field's text.
     */
    private String birthday;

    /**
     * Adds an asterisk when the field is required, so "Name" becomes "Name*". EditText subclasses
     * get it as a hint, and any other TextView shows it as its text. The cast requires every field
     * passed in to be a TextView.
     */
    private void setFieldHint(View field, String text, boolean required) {
        String hint = required ? text + "*" : text;
        TextView view = (TextView) field;
        if (field instanceof EditText) {
            view.setHint(hint);
        } else {
            view.setText(hint);
        }
    }

    /**
     * Reloads the required-field rules from preferences on each call and labels every field with
     * its placeholder, starred where the rules mark it required.
     */
    private void setPlaceholders() {
        List<FieldRule> rules =
                AppPreferences.getInstance(getActivity()).getRequiredFields();
        setFieldHint(firstNameET,
                getString(R.string.profile_placeholder_first_name),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.FIRST_NAME));
        setFieldHint(lastNameET,
                getString(R.string.profile_placeholder_last_name),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.LAST_NAME));
        setFieldHint(emailET,
                getString(R.string.profile_placeholder_email),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.EMAIL));
        setFieldHint(phoneET,
                getString(R.string.profile_placeholder_phone),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.PHONE));
        setFieldHint(streetAndNoET,
                getString(R.string.profile_placeholder_street_and_no),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.ADDRESS));
        setFieldHint(zipCodeET,
                getString(R.string.profile_placeholder_zip),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.ZIP));
        setFieldHint(placeET,
                getString(R.string.profile_placeholder_place),
                ProfileHelper.isRequired(rules,
                        com.obvetix.radiolikemee.ui.registration.RegistrationField.CITY));
        // The birthday and title fields only get a placeholder while they have no value, because
        // the label may be written as the field's text and would hide the value already shown.
        if (TextUtils.isEmpty(birthday)) {
            setFieldHint(birthdayET,
                    getString(R.string.profile_placeholder_birthday),
                    ProfileHelper.isRequired(rules,
                            com.obvetix.radiolikemee.ui.registration.RegistrationField.BIRTHDAY));
        }
        if (gender == null) {
            setFieldHint(selectTitle,
                    getString(R.string.profile_title_select),
                    ProfileHelper.isRequired(rules,
                            com.obvetix.radiolikemee.ui.registration.RegistrationField.GENDER));
        }
    }

    /**
     * Puts the tasks-screen flag in the arguments Bundle, so it is still there when the fragment
     * is recreated from its arguments.
     */
    public static ProfileFragment newInstance(boolean tasksScreen) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TASKS_SCREEN, tasksScreen);
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also blocks saving, so a second save cannot start while a request is running.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        setSaveEnabled(false);
    }

    /**
     * The form stays hidden and loading shows until the profile answer arrives. The profile and
     * newsletter requests run independently, and their callbacks may arrive in either order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading();
        profileContainer.setVisibility(View.GONE);
        FragmentActivity activity = getActivity();
        ConsentStore store = ConsentStore.getInstance(activity);
        // The activity is captured here so the callback can still check isFinishing after the
        // fragment is detached.
        store.fetchProfile(activity, (profileResponse, errorInfo) -> onProfileLoaded(activity, profileResponse, errorInfo));
        store.fetchNewsletterInfo(this::handleNewsletterInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code openEmailConfirmation uses for the email confirmation screen.
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // In tasks mode, a confirmed email finishes the host activity.
                if (tasksScreen && getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // When the confirmation is not completed, the pending email is dropped, and the
                // stored email is put back into both the snapshot and the field. A later save then
                // sees no email change.
                AppPreferences.getInstance(getContext()).setPendingEmail(null);
                UserProfile refreshed = AppPreferences.getInstance(getContext()).getUserProfile();
                if (refreshed != null) {
                    String refreshedEmail = refreshed.getEmail();
                    if (refreshedEmail != null) {
                        profileData.setEmail(refreshedEmail);
                        emailET.setText(refreshedEmail);
                    }
                }
            }
        }
    }

    /**
     * The host activity is the only place a ProfileListener is taken from.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ProfileListener) {
            profileListener = (ProfileListener) context;
        }
    }

    /**
     * Keeps the menu's save item so setSaveEnabled can enable or disable it together with the save
     * button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_finished, menu);
        saveMenuItem = menu.findItem(R.id.edit_finished_menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Views must be bound before the validators are attached to them and before updateViewState
     * reads the tasks flag. The gender receiver registered here is unregistered in onDestroyView,
     * which keeps one registration per view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        analytics.Broadcaster.dispatchOpen();
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        ProfileHelper.attachValidator(firstNameET, this::validateFirstName);
        ProfileHelper.attachValidator(lastNameET, this::validateLastName);
        ProfileHelper.attachValidator(emailET, this::validateEmail);
        ProfileHelper.attachValidator(phoneET, this::validatePhone);
        ProfileHelper.attachValidator(streetAndNoET, this::validateAddress);
        ProfileHelper.attachValidator(zipCodeET, this::validateZip);
        ProfileHelper.attachValidator(placeET, this::validateCity);
        ProfileHelper.attachValidator(birthdayET, this::validateBirthday);
        profileContainer.setFocusable(true);
        profileContainer.setFocusableInTouchMode(true);
        registerGenderReceiver();
        Bundle args = getArguments();
        if (args != null) {
            tasksScreen = args.getBoolean(ARG_IS_TASKS_SCREEN, false);
        }
        updateViewState();
        return view;
    }

    /**
     * Dismisses any message anchored on the first-name field before unbinding the views, and
     * removes the receiver registered in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MessageUtils.dismiss(firstNameET);
        unbinder.unbind();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(genderReceiver);
    }

    /**
     * Home goes back and the finished item saves; both still pass the item on to the superclass,
     * whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (itemId == R.id.edit_finished_menu) {
            saveProfile();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shown only in tasks mode; logging out is left to the host activity's listener.
     */
    @OnClick(R.id.textViewLogOutAndContinue)
    void logoutAndContinue() {
        if (profileListener != null) {
            profileListener.onLogout();
        }
    }

    /**
     * Presets the picker with the date already in the field, read as dd.MM.yyyy. An empty or
     * unparsable text throws ParseException, which is caught, so the picker starts at today. The
     * maximum date is today, so no future birthday can be picked.
     */
    @OnClick(R.id.birthdayET)
    void onBirthDayClicked(View v) {
        String birthDayText = birthdayET.getText().toString();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        try {
            cal.setTime(dateFormat.parse(birthDayText));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.show(getParentFragmentManager(), "Datepickerdialog");
    }

    /**
     * Asks for confirmation first; deletion goes on in onDeleteDialogConfirmed.
     */
    @OnClick(R.id.profileDelete)
    void onProfileDeleteClicked() {
        Validator.showConfirmDialog(getActivity(), R.string.popup_profile_delete_message, this::onDeleteDialogConfirmed);
    }

    @OnClick(R.id.buttonProfileSave)
    void onSaveProfileClick() {
        saveProfile();
    }

    /**
     * Opens the title picker with the current title text; the choice comes back through
     * genderReceiver, not as a return value.
     */
    @OnClick(R.id.selectTitle)
    void onSelectTitle() {
        navigateToFragment(SelectTitleFragment.newInstance(selectTitle.getText().toString()),
                SelectTitleFragment.TAG, getString(R.string.register_name_title));
        hideKeyboard();
    }

    /**
     * Also hides the keyboard, clears the fields' error marks through hideKeyboard and allows
     * saving again.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        hideKeyboard();
        setSaveEnabled(true);
    }

    /**
     * The picker's month is zero-based, hence the +1: year 1990, month 0, day 5 gives
     * "05.01.1990". The result goes into both the birthday field and the field shown on screen.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        birthday = String.format(Locale.getDefault(), "%02d.%02d.%04d", dayOfMonth, monthOfYear + 1, year);
        birthdayET.setText(birthday);
    }

    /**
     * Reads the form, works out what changed against the snapshot, runs the checks in order and
     * passes a new ProfileData to submitProfile only when all checks pass.
     */
    private void saveProfile() {
        if (profileData == null) {
            return;
        }
        String firstName = firstNameET.getText().toString();
        String lastName = lastNameET.getText().toString();
        String email = emailET.getText().toString();
        String phone = phoneET.getText().toString();
        String place = placeET.getText().toString();
        String street = streetAndNoET.getText().toString();
        String zip = zipCodeET.getText().toString();
        // The newsletter state is taken from the snapshot, so changing the switch counts as a
        // field change.
        boolean letterSubscribed = profileData.isNewsletter();
        // Using the empty string when no gender is set matches the code handleProfileResponse
        // stores, so an unchanged missing gender is not counted as a change.
        String genderCode = gender != null ? gender.getCode() : "";
        // The email is kept apart from the other fields because changing it goes through a
        // confirmation flow, not a plain update.
        boolean emailChanged = !TextUtils.equals(profileData.getEmail(), email);
        boolean fieldsChanged = !TextUtils.equals(profileData.getFirstName(), firstName)
                || !TextUtils.equals(profileData.getLastName(), lastName)
                || !TextUtils.equals(profileData.getPhone(), phone)
                || !TextUtils.equals(profileData.getBirthday(), birthday)
                || !TextUtils.equals(profileData.getCity(), place)
                || !TextUtils.equals(profileData.getStreet(), street)
                || !TextUtils.equals(profileData.getZip(), zip)
                || tbNewsLetter.isChecked() != letterSubscribed
                || !TextUtils.equals(profileData.getGender(), genderCode);
        List<FieldRule> rules =
                AppPreferences.getInstance(getActivity()).getRequiredFields();
        boolean anyFieldInvalid =
                validateRequiredFields(rules, firstNameET, lastNameET, emailET, phoneET,
                        birthdayET, placeET, streetAndNoET, zipCodeET);
        // Only the first failing check shows a message, and every message is anchored on the
        // first-name field.
        if (anyFieldInvalid) {
            MessageUtils.showError(firstNameET, R.string.profile_error_multiple_is_empty);
        } else if (ProfileHelper.isRequired(rules,
                com.obvetix.radiolikemee.ui.registration.RegistrationField.GENDER)
                && TextUtils.isEmpty(genderCode)) {
            MessageUtils.showError(firstNameET, R.string.profile_error_gender_is_empty);
        } else if (!TextUtils.isEmpty(zip) && zip.length() != 5) {
            MessageUtils.showError(firstNameET, R.string.profile_error_invalid_zip_code);
        } else if (!TextUtils.isEmpty(phone) && !PhoneNumbers.isValid(phone)) {
            MessageUtils.showError(firstNameET, R.string.profile_error_invalid_phone_number);
        } else if (fieldsChanged && !Validator.isOnline(getActivity())) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button, this::onUpdateConfirmed).create().show();
        } else {
            // The new data becomes the snapshot only after a request succeeds, inside the result
            // handlers.
            submitProfile(fieldsChanged, emailChanged, new ProfileData(genderCode, firstName, lastName, email,
                    phone, street, zip, birthday, place, tbNewsLetter.isChecked()));
        }
    }

    /**
     * In tasks mode the email field is locked and dimmed to 0.5 alpha, the texts ask the user to
     * fill in missing fields, logout is shown and delete is hidden. handleProfileResponse unlocks
     * the email field again if no email is on file.
     */
    private void updateViewState() {
        emailET.setEnabled(!tasksScreen);
        emailET.setAlpha(tasksScreen ? 0.5f : 1);
        textViewInfoText.setText(tasksScreen ? R.string.profile_description_fill_missing_fields : R.string.profile_description);
        buttonProfileSave.setText(tasksScreen ? R.string.button_save_and_login : R.string.profile_button_save);
        textViewLogOutAndContinue.setVisibility(tasksScreen ? View.VISIBLE : View.GONE);
        profileDelete.setVisibility(tasksScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Listens on the local "genderAction" broadcast, which delivers the title chosen in the
     * picker.
     */
    private void registerGenderReceiver() {
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(genderReceiver, new IntentFilter("genderAction"));
    }

    /**
     * Reads the chosen Gender from the "genderSelected" extra, keeps it for saving and shows its
     * title; the code expects that extra to be present.
     */
    private final BroadcastReceiver genderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gender = (Gender) intent.getSerializableExtra("genderSelected");
            selectTitle.setText(gender.getTitleRes());
        }
    };

    /**
     * Shows loading, but returns at once after hiding it when nothing changed. Otherwise it tracks
     * whether the new data is complete before choosing the request path.
     */
    private void submitProfile(boolean fieldsChanged, boolean emailChanged, ProfileData data) {
        showLoading();
        if (!fieldsChanged && !emailChanged) {
            hideLoading();
            return;
        }
        // Both flags true means fields and email both changed, which falls to the last branch.
        boolean onlyFieldsChanged = fieldsChanged && !emailChanged;
        boolean onlyEmailChanged = emailChanged && !fieldsChanged;
        if (ProfileHelper.isProfileComplete(data)) {
            tracking.Analytics.trackProfileComplete();
        } else {
            tracking.Analytics.trackProfileIncomplete();
        }
        if (onlyFieldsChanged) {
            updateProfile(getActivity(), data);
        } else if (onlyEmailChanged) {
            verifyEmailThenSave(getActivity(), data);
        } else {
            updateProfileThenCheckEmail(getActivity(), data);
        }
    }

    /**
     * Used when only the email changed: no profile update is sent, only the email check that leads
     * to the confirmation screen.
     */
    private void verifyEmailThenSave(Context context, ProfileData data) {
        String email = data.getEmail();
        ConsentStore.getInstance(context).checkEmail(new EmailCheckRequest(email),
                (checkResult, error) -> onEmailCheckResult(data, email, checkResult, error));
    }

    /**
     * Sends every profile field except the email; the newsletter value is read from the switch,
     * the same value saveProfile put into the data.
     */
    private void updateProfile(Context context, ProfileData data) {
        ConsentStore store = ConsentStore.getInstance(context);
        store.updateProfile(context, new ProfileUpdateRequest(data.getStreet(),
                        data.getBirthday(), data.getCity(), data.getFirstName(), data.getLastName(),
                        data.getZip(), data.getPhone(), new NewsletterRequest(tbNewsLetter.isChecked()),
                        null, data.getGender()),
                (favoriteResponse, error) -> onProfileSaveResult(data, context, favoriteResponse, error));
    }

    /**
     * Saves the other fields first; onProfileSavedRemote then starts the email check with the
     * email kept here.
     */
    private void updateProfileThenCheckEmail(Context context, ProfileData data) {
        String email = data.getEmail();
        ConsentStore store = ConsentStore.getInstance(context);
        store.updateProfile(context, new ProfileUpdateRequest(data.getStreet(),
                        data.getBirthday(), data.getCity(), data.getFirstName(), data.getLastName(),
                        data.getZip(), data.getPhone(), new NewsletterRequest(tbNewsLetter.isChecked()),
                        null, data.getGender()),
                (favoriteResponse, error) -> onProfileSavedRemote(data, store, email, favoriteResponse, error));
    }

    /**
     * The snapshot takes the new email before it is confirmed; if confirmation is not completed,
     * onActivityResult restores the stored email. A missing result is treated as a failure, whose
     * message comes from the error.
     */
    private void onEmailCheckResult(ProfileData data, String email, CheckResult checkResult, ErrorInfo checkError) {
        hideLoading();
        if (checkResult != null) {
            profileData = data;
            openEmailConfirmation(email);
        } else {
            showResult(0, checkError.getMessage(), null);
        }
    }

    /**
     * On success, replaces the snapshot, refreshes the session token for feedback tracking and
     * records the save. Tasks mode then hands control to the listener, and otherwise a success
     * message shows.
     */
    private void onProfileSaveResult(ProfileData data, Context context, FavoriteResponse favoriteResponse, ErrorInfo error) {
        hideLoading();
        if (favoriteResponse != null) {
            profileData = data;
            analytics.FeedbackTracker.setSessionToken(getActivity(),
                    ConsentStore.getInstance(context).getToken());
            tracking.Analytics.trackProfileSaved(data);
            if (tasksScreen && profileListener != null) {
                profileListener.onProfileUpdated();
            } else {
                showResult(1, getString(R.string.profile_saved), null);
            }
        } else {
            showResult(0, error.getMessage(), null);
        }
    }

    /**
     * Second step of the both-changed path; the snapshot was already replaced when the update
     * succeeded.
     */
    private void onEmailUpdateResult(String email, CheckResult emailResult, ErrorInfo checkError) {
        hideLoading();
        if (emailResult != null) {
            openEmailConfirmation(email);
        } else {
            showResult(0, checkError.getMessage(), null);
        }
    }

    /**
     * After a successful update, shows the saved message and switches loading back on for the
     * email check that follows. On failure, the email check is not started.
     */
    private void onProfileSavedRemote(ProfileData data, ConsentStore store, String email, FavoriteResponse favoriteResponse, ErrorInfo error) {
        hideLoading();
        if (favoriteResponse != null) {
            profileData = data;
            analytics.FeedbackTracker.setSessionToken(getActivity(), store.getToken());
            showResult(1, getString(R.string.profile_saved), null);
            showLoading();
            store.checkEmail(new EmailCheckRequest(email),
                    (emailResult, checkError) -> onEmailUpdateResult(email, emailResult, checkError));
        } else {
            showResult(0, error.getMessage(), null);
        }
    }

    /**
     * Returns true when any required field is empty, checking them in the order of the arguments.
     * Because || stops at the first true, fields after the first empty one keep their previous
     * error mark.
     */
    private boolean validateRequiredFields(List<FieldRule> rules, EditTextCustomStates fName, EditTextCustomStates lName, EditTextCustomStates email,
                                           EditTextCustomStates phone, EditTextCustomStates birthDay, EditTextCustomStates city,
                                           EditTextCustomStates address, EditTextCustomStates zipCode) {
        return validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.FIRST_NAME, fName) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.LAST_NAME, lName) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.EMAIL, email) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.PHONE, phone) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.BIRTHDAY, birthDay) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.CITY, city) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.ADDRESS, address) ||
                validateFieldState(rules, com.obvetix.radiolikemee.ui.registration.RegistrationField.ZIP, zipCode);
    }

    /**
     * Marks or clears the field's error state and returns it; a null text counts as valid and
     * leaves the mark as it was.
     */
    private boolean validateFieldState(List<FieldRule> rules, com.obvetix.radiolikemee.ui.registration.RegistrationField field, EditTextCustomStates fieldState) {
        Editable text = fieldState.getText();
        if (text == null) {
            return false;
        }
        String value = text.toString();
        boolean hasError = ProfileHelper.isRequired(rules, field) && TextUtils.isEmpty(value);
        fieldState.setErrorState(hasError);
        return hasError;
    }

    /**
     * Same check as validateFieldState, but it loads the rules itself and returns Kotlin's Unit so
     * it fits the validator callbacks attached in onCreateView.
     */
    private Unit validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField field, EditTextCustomStates fieldState) {
        List<FieldRule> rules = AppPreferences.getInstance(getActivity()).getRequiredFields();
        Editable text = fieldState.getText();
        if (text == null) {
            return Unit.INSTANCE;
        }
        String value = text.toString();
        boolean hasError = ProfileHelper.isRequired(rules, field) && TextUtils.isEmpty(value);
        fieldState.setErrorState(hasError);
        return Unit.INSTANCE;
    }

    /**
     * Each of these binds one field to its registration field, to be checked as the user edits.
     */
    private Unit validateFirstName() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.FIRST_NAME, firstNameET);
    }

    private Unit validateLastName() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.LAST_NAME, lastNameET);
    }

    private Unit validateEmail() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.EMAIL, emailET);
    }

    private Unit validatePhone() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.PHONE, phoneET);
    }

    private Unit validateAddress() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.ADDRESS, streetAndNoET);
    }

    private Unit validateZip() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.ZIP, zipCodeET);
    }

    private Unit validateCity() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.CITY, placeET);
    }

    private Unit validateBirthday() {
        return validateField(com.obvetix.radiolikemee.ui.registration.RegistrationField.BIRTHDAY, birthdayET);
    }

    /**
     * Opens the delete confirmation again instead of deleting, so the connection is checked once
     * more.
     */
    private void onDeleteRetry(DialogInterface dialog, int id) {
        onProfileDeleteClicked();
    }

    /**
     * Deletion starts only when online; otherwise the no-internet dialog offers a retry through
     * onDeleteRetry.
     */
    private void onDeleteDialogConfirmed(DialogInterface dialog, int id) {
        if (!Validator.isOnline(getActivity())) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.popup_no_internet_title)
                    .setMessage(R.string.popup_no_internet_message)
                    .setPositiveButton(R.string.popup_no_internet_button, this::onDeleteRetry).create().show();
        } else {
            deleteAccount();
        }
    }

    /**
     * Runs the whole save again, including validation and the connection check.
     */
    private void onUpdateConfirmed(DialogInterface dialog, int id) {
        saveProfile();
    }

    private void deleteAccount() {
        showLoading();
        ConsentStore.getInstance(getActivity()).deleteAccount(this::handleDeleteResponse);
    }

    /**
     * A successful delete logs the user out; a failure shows the error's message, if it has one,
     * anchored on the birthday field.
     */
    private void handleDeleteResponse(CheckResult deleteResponse, ErrorInfo errorInfo) {
        hideLoading();
        if (deleteResponse != null) {
            ConsentStore.logout(getActivity());
        } else {
            String errorMessage = errorInfo.getMessage();
            if (errorMessage != null) {
                MessageUtils.showErrorMessage(birthdayET, errorMessage);
            }
        }
    }

    /**
     * Opens the verification screen in email-update mode with the address to confirm;
     * onActivityResult handles its result.
     */
    private void openEmailConfirmation(String targetEmail) {
        Intent intent = RegisterActivity.createVerificationIntent(getActivity(), false);
        intent.putExtra("update_email", true);
        intent.putExtra("email_to_confirm", targetEmail);
        startActivityForResult(intent, 1003);
    }

    /**
     * Also clears the error marks on the listed fields; the phone field is not among them.
     */
    private void hideKeyboard() {
        FormUtils.hideKeyboard(getActivity());
        FormUtils.resetErrorStates(firstNameET, lastNameET, birthdayET, emailET,
                streetAndNoET, placeET, zipCodeET);
    }

    /**
     * Fills the form first, so that setPlaceholders sees the loaded birthday and gender and skips
     * their hints.
     */
    private void onProfileLoaded(FragmentActivity activity, ProfileResponse profileResponse, ErrorInfo errorInfo) {
        handleProfileResponse(activity, profileResponse, errorInfo);
        // The answer may come after the screen was left: its views and activity are gone then.
        if (isAdded()) {
            setPlaceholders();
        }
    }

    /**
     * Every branch first checks that the fragment is still added and the activity is not
     * finishing, because the answer arrives asynchronously.
     */
    private void handleProfileResponse(FragmentActivity activity, ProfileResponse profileResponse, ErrorInfo error) {
        if (profileResponse != null) {
            if (isAdded() && !activity.isFinishing()) {
                profileContainer.setVisibility(View.VISIBLE);
                hideLoading();
                UserProfile profile = profileResponse.getProfile();
                // With no profile in the answer, the form shows empty and the snapshot stays null,
                // so saving does nothing.
                if (profile != null) {
                    // The newsletter counts as on only when a subscription exists and is marked
                    // subscribed.
                    boolean newsletter = false;
                    Subscription subscription = profile.getSubscription();
                    if (subscription != null && subscription.isSubscribed()) {
                        newsletter = true;
                    }
                    String firstName = profile.getFirstName();
                    String lastName = profile.getLastName();
                    String street = profile.getStreet();
                    String zip = profile.getZip();
                    String city = profile.getCity();
                    String email = profile.getEmail();
                    String phone = profile.getPhone();
                    // Kept in fields so saveProfile compares them and setPlaceholders leaves their
                    // fields alone.
                    birthday = profile.getBirthday();
                    gender = ProfileHelper.getGender(profile);
                    String genderCode = gender != null ? gender.getCode() : "";
                    // With no gender, the title field shows the select prompt instead of a title.
                    int genderTitle = gender != null ? gender.getTitleRes() : R.string.profile_title_select;
                    profileData = new ProfileData(genderCode, firstName, lastName, email, phone,
                            street, zip, birthday, city, newsletter);
                    firstNameET.setText(firstName);
                    lastNameET.setText(lastName);
                    emailET.setText(email);
                    // In tasks mode a profile without an email still lets the user enter one.
                    if (tasksScreen && TextUtils.isEmpty(email)) {
                        emailET.setEnabled(true);
                        emailET.setAlpha(1);
                    }
                    streetAndNoET.setText(street);
                    zipCodeET.setText(zip);
                    placeET.setText(city);
                    birthdayET.setText(birthday);
                    selectTitle.setText(genderTitle);
                    phoneET.setText(phone);
                    tbNewsLetter.setChecked(newsletter);
                }
            }
        } else {
            // The error's message is shown only while the screen is still up.
            if (isAdded() && !getActivity().isFinishing()) {
                hideLoading();
                showResult(0, error.getMessage(), null);
            }
        }
    }

    /**
     * Shows the newsletter section only when the info is enabled. Its text is read as HTML, with
     * links made clickable by LinkMovementMethod; in every other case the section keeps its layout
     * visibility.
     */
    private void handleNewsletterInfo(NewsletterResponse response, ErrorInfo errorInfo) {
        if (getActivity() != null && response != null) {
            NewsletterInfo info = response.getInfo();
            if (info != null && info.isEnabled()) {
                clNewsLetter.setVisibility(View.VISIBLE);
                tvNewLetterInfo.setMovementMethod(LinkMovementMethod.getInstance());
                tvNewLetterInfo.setText(Html.fromHtml(info.getText()));
            }
        }
    }

    /**
     * Argument key under which newInstance stores the tasks-screen flag and onCreateView reads it.
     */
    private static final String ARG_IS_TASKS_SCREEN = "argIsTasksScreen";

    /**
     * Does nothing while the button is unbound or the menu item not yet created. When it runs, it
     * toggles the button's clickability and the menu item's enabled state together.
     */
    private void setSaveEnabled(boolean enable) {
        if (buttonProfileSave != null && saveMenuItem != null) {
            buttonProfileSave.setClickable(enable);
            saveMenuItem.setEnabled(enable);
        }
    }
}

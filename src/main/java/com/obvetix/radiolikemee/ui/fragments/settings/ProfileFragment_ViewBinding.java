/*
 * ButterKnife binding for ProfileFragment. The constructor looks up each required view in source,
 * assigns it to the fragment's field, and attaches debounced click listeners that call the
 * fragment's handlers. It keeps each clickable view in a field of its own. unbind clears the
 * fragment's fields and removes those listeners. A binding can be unbound only once, because the
 * first call drops target.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.ui_controls.controls.EditTextCustomStates;
import com.obvetix.ui_controls.controls.fonts.CustomButton;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

/**
 * Binds ProfileFragment's view fields and click handlers to fragment_profile; found by
 * ButterKnife.bind(fragment, view) through its name. unbind() reverses it, once.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses it both as a guard and to reach the
   * fragment's fields.
   */
  private ProfileFragment target;

  /**
   * The clicked views are kept here, apart from the fragment's fields, so unbind can remove their
   * listeners even after those fields are nulled.
   */
  private View viewBirthday;

  private View viewSelectTitle;

  private View viewSave;

  private View viewDelete;

  private View viewLogOut;

  /**
   * Each findRequired* call throws an IllegalStateException naming the given description when the
   * id is missing from source. The typed calls also throw when the view is not of the expected
   * class.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.firstNameET = Utils.findRequiredViewAsType(source, R.id.firstNameET, "field 'firstNameET'", EditTextCustomStates.class);
    target.lastNameET = Utils.findRequiredViewAsType(source, R.id.lastNameET, "field 'lastNameET'", EditTextCustomStates.class);
    target.emailET = Utils.findRequiredViewAsType(source, R.id.emailET, "field 'emailET'", EditTextCustomStates.class);
    target.streetAndNoET = Utils.findRequiredViewAsType(source, R.id.streetAndNoET, "field 'streetAndNoET'", EditTextCustomStates.class);
    target.zipCodeET = Utils.findRequiredViewAsType(source, R.id.zipCodeET, "field 'zipCodeET'", EditTextCustomStates.class);
    target.placeET = Utils.findRequiredViewAsType(source, R.id.placeET, "field 'placeET'", EditTextCustomStates.class);
    // Clickable views are found once as a plain View, then cast for the field. The same instance
    // gets the listener and is stored for unbind.
    view = Utils.findRequiredView(source, R.id.birthdayET, "field 'birthdayET' and method 'onBirthDayClicked'");
    target.birthdayET = Utils.castView(view, R.id.birthdayET, "field 'birthdayET'", EditTextCustomStates.class);
    viewBirthday = view;
    // ButterKnife's debouncing listener ignores repeat clicks that arrive before the first has
    // been dispatched, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only this handler takes the clicked view. The other handlers take no arguments.
        target.onBirthDayClicked(v);
      }
    });
    target.tbNewsLetter = Utils.findRequiredViewAsType(source, R.id.tbNewsLetter, "field 'tbNewsLetter'", SwitchCompat.class);
    // Bound as a plain View, so it is checked for presence only, not for type.
    target.profileContainer = Utils.findRequiredView(source, R.id.profileContainer, "field 'profileContainer'");
    target.clNewsLetter = Utils.findRequiredViewAsType(source, R.id.clNewsLetter, "field 'clNewsLetter'", ConstraintLayout.class);
    target.tvNewLetterInfo = Utils.findRequiredViewAsType(source, R.id.tvNewLetterInfo, "field 'tvNewLetterInfo'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.selectTitle, "field 'selectTitle' and method 'onSelectTitle'");
    target.selectTitle = Utils.castView(view, R.id.selectTitle, "field 'selectTitle'", EditTextCustomStates.class);
    viewSelectTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTitle();
      }
    });
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.phoneET, "field 'phoneET'", EditTextCustomStates.class);
    target.textViewInfoText = Utils.findRequiredViewAsType(source, R.id.textViewInfoText, "field 'textViewInfoText'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.buttonProfileSave, "field 'buttonProfileSave' and method 'onSaveProfileClick'");
    target.buttonProfileSave = Utils.castView(view, R.id.buttonProfileSave, "field 'buttonProfileSave'", CustomButton.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveProfileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.profileDelete, "field 'profileDelete' and method 'onProfileDeleteClicked'");
    target.profileDelete = Utils.castView(view, R.id.profileDelete, "field 'profileDelete'", CustomButton.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewLogOutAndContinue, "field 'textViewLogOutAndContinue' and method 'logoutAndContinue'");
    target.textViewLogOutAndContinue = Utils.castView(view, R.id.textViewLogOutAndContinue, "field 'textViewLogOutAndContinue'", CustomTextView.class);
    viewLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoutAndContinue();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views that belong to a view hierarchy
    // which is going away.
    target.firstNameET = null;
    target.lastNameET = null;
    target.emailET = null;
    target.streetAndNoET = null;
    target.zipCodeET = null;
    target.placeET = null;
    target.birthdayET = null;
    target.tbNewsLetter = null;
    target.profileContainer = null;
    target.clNewsLetter = null;
    target.tvNewLetterInfo = null;
    target.selectTitle = null;
    target.phoneET = null;
    target.textViewInfoText = null;
    target.buttonProfileSave = null;
    target.profileDelete = null;
    target.textViewLogOutAndContinue = null;

    // The anonymous listeners capture target, so clearing them stops the views from keeping the
    // fragment reachable.
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewSelectTitle.setOnClickListener(null);
    viewSelectTitle = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
  }
}

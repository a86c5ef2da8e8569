/*
 * Connects MainActivity's view fields to the views of the given source, and wires the two banner
 * close controls to hideBanner and hideBanner2. The constructor looks up each view by id. It fails
 * at once, naming the field, when a required view is missing or has another type. unbind nulls
 * every view field and removes both click listeners, keeping the clicked views only as long as it
 * needs them to detach those listeners.
 */
package com.obvetix.radiolikemee;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetix.radiolikemee.ui.views.CustomBottomNavigationView;
import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

/**
 * Binds MainActivity's view fields and the two banner close handlers to activity_main; found by
 * ButterKnife.bind(activity) through its name. unbind() reverses it, once.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second call to unbind sees null and throws.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listener after the target's closeAD field is cleared.
   */
  private View viewCloseAD;

  private View viewCloseAd2;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    target.adBannerImage = Utils.findRequiredViewAsType(source, R.id.adBannerImage, "field 'adBannerImage'", ImageView.class);
    // Looked up as a plain View first, so the same view can be cast into the field and also given
    // the click listener.
    view = Utils.findRequiredView(source, R.id.closeAD, "field 'closeAD' and method 'hideBanner'");
    target.closeAD = Utils.castView(view, R.id.closeAD, "field 'closeAD'", ImageView.class);
    viewCloseAD = view;
    // The debouncing listener drops clicks that arrive while an earlier one is still pending, so
    // one double tap does not run hideBanner twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideBanner(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeAd2, "field 'closeAd2' and method 'hideBanner2'");
    // Unlike the image closeAD, closeAd2 is a text control, so it is cast to CustomTextView.
    target.closeAd2 = Utils.castView(view, R.id.closeAd2, "field 'closeAd2'", CustomTextView.class);
    viewCloseAd2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideBanner2(v);
      }
    });
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigationView, "field 'bottomNavigationView'", CustomBottomNavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.actionBarTitle = Utils.findRequiredViewAsType(source, R.id.actionBarTitle, "field 'actionBarTitle'", TextView.class);
    target.appBackground = Utils.findRequiredViewAsType(source, R.id.appBackground, "field 'appBackground'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The container's id, frameLayoutContent, differs from the field name fragmentContainer.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.frameLayoutContent, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adBanner = null;
    target.adBannerImage = null;
    target.closeAD = null;
    target.closeAd2 = null;
    target.bottomNavigationView = null;
    target.toolbar = null;
    target.actionBarTitle = null;
    target.appBackground = null;
    target.progressBar = null;
    target.fragmentContainer = null;

    // Listeners are removed after the fields are cleared, so the banner close views no longer hold
    // the click handlers that call back into the target.
    viewCloseAD.setOnClickListener(null);
    viewCloseAD = null;
    viewCloseAd2.setOnClickListener(null);
    viewCloseAd2 = null;
  }
}

/*
 * Connects a PreLoginFragment to its inflated layout. The constructor finds each required view by
 * id, casts it to the field's type, stores it in the fragment, and attaches debounced click
 * listeners to the login, register and close buttons that call the matching fragment handlers.
 * unbind undoes this by nulling the fragment's view fields and detaching the listeners.
 */
package com.obvetix.radiolikemee.ui.fragments.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.obvetix.ui_controls.controls.fonts.CustomTextView;

import de.regiocast.radio90s90s.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PreLoginFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the binding as already released.
     */
    private PreLoginFragment target;

    private View loginButtonView;

    private View registerButtonView;

    private View closeButtonView;

    /**
     * A required view that is missing from source or has the wrong type makes the Utils lookup
     * throw, naming the quoted field in the message; each button is kept in its own field so
     * unbind can detach its listener.
     */
    public PreLoginFragment_ViewBinding(final PreLoginFragment target, View source) {
        this.target = target;

        View view;
        target.descriptionTV = Utils.findRequiredViewAsType(source, R.id.prelogin_description, "field 'descriptionTV'", CustomTextView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.prelogin_title, "field 'titleTV'", CustomTextView.class);
        view = Utils.findRequiredView(source, R.id.prelogin_login_button, "field 'loginButton' and method 'onLoginClick'");
        target.loginButton = Utils.castView(view, R.id.prelogin_login_button, "field 'loginButton'", Button.class);
        loginButtonView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so
        // rapid taps do not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.prelogin_register_button, "field 'registerButton' and method 'onRegisterClick'");
        target.registerButton = Utils.castView(view, R.id.prelogin_register_button, "field 'registerButton'", Button.class);
        registerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.prelogin_close_button, "field 'closeButton' and method 'onCloseClick'");
        target.closeButton = Utils.castView(view, R.id.prelogin_close_button, "field 'closeButton'", Button.class);
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
        target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.prelogin_image, "field 'backgroundImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        PreLoginFragment target = this.target;
        // A second call throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descriptionTV = null;
        target.titleTV = null;
        target.loginButton = null;
        target.registerButton = null;
        target.closeButton = null;
        target.backgroundImage = null;

        // Removing the listeners keeps clicks on retained views from reaching a fragment whose
        // view fields are now null.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}

package com.obvetix.radiolikemee.ui.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.obvetix.radiolikemee.ui.registration.RegisterActivity;

import v4.LoginFlowViewModel;
import v4.LoginViewModel;

/**
 * Base of the app's fragments. The screen title travels in the arguments, so it survives
 * recreation.
 */
public class BaseFragment extends Fragment {
    protected static final String ARG_TITLE = "ARG_SCREEN_TITLE";

    /** The login flow of the hosting RegisterActivity; null under any other host. */
    protected LoginFlowViewModel loginFlowViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RegisterActivity) {
            loginFlowViewModel = new ViewModelProvider((RegisterActivity) context).get(LoginViewModel.class);
        }
    }

    /**
     * Call before the fragment is added; the host shows the title.
     */
    public static void setTitle(BaseFragment fragment, String title) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        args.putString(ARG_TITLE, title);
    }

    /**
     * The title given by setTitle, or null.
     */
    public String getScreenTitle() {
        return getArguments() == null ? null : getArguments().getString(ARG_TITLE);
    }
}

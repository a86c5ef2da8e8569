package com.obvetix.radiolikemee.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.UUID;

import common.BaseViewModel;
import i4.MessageDialog;
import injection.InjectorUtils;

/**
 * Base of the screens shown inside MainActivity's content area. Navigation, messenger, progress
 * and the toolbar go through the host's ContainerListener; under any other host (e.g. the tasks
 * screen) the listener is null and navigation runs in this fragment's own container.
 */
public class BaseFragment2 extends BaseFragment {

    /**
     * Services a host activity offers its fragments.
     */
    public interface ContainerListener {
        void setToolbarColor(int bgColor);

        void setToolbarVisible(boolean visible);

        void onOpenMessenger(String elementId, String topic, String copy, String agentType, String agentId,
                             String chatKey, String chatKeyValue, String elementName);

        void onRefreshNavigation();

        void onRefreshHome();

        void showProgress();

        void hideProgress();

        void showAlarmOverview();

        void pushFragment(BaseFragment2 fragment, String title, String tag);
    }

    /** Tag of this screen's server requests, so they can be told apart (and cancelled). */
    protected final String restTag = getClass().getSimpleName() + "-" + UUID.randomUUID();

    protected ContainerListener containerListener;

    private BaseViewModel baseViewModel;

    public static void setScreenTitle(BaseFragment2 fragment, String title) {
        setTitle(fragment, title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        containerListener = context instanceof ContainerListener ? (ContainerListener) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        containerListener = null;
    }

    /**
     * Shows this screen's title in the container host's toolbar whenever the screen becomes current.
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (containerListener != null && activity != null) {
            String title = getScreenTitle();
            activity.setTitle(title == null ? "" : title);
        }
    }

    /**
     * The playback view model the activity's screens share; made on first use (it connects to the
     * media service).
     */
    public BaseViewModel getBaseViewModel() {
        if (baseViewModel == null) {
            baseViewModel = new ViewModelProvider(requireActivity(),
                    InjectorUtils.provideBaseViewModelFactory(requireContext())).get(BaseViewModel.class);
        }
        return baseViewModel;
    }

    public void replaceFragment(BaseFragment2 fragment, String title, String tag) {
        navigateToFragment(fragment, tag, title);
    }

    /**
     * The tag falls back to the fragment's class name.
     */
    public void showFragment(BaseFragment2 fragment, String title) {
        navigateToFragment(fragment, null, title);
    }

    /**
     * Pushes the fragment onto the back stack, through the host when it is a ContainerListener.
     */
    public void navigateToFragment(BaseFragment fragment, String tag, String title) {
        if (containerListener != null && fragment instanceof BaseFragment2) {
            containerListener.pushFragment((BaseFragment2) fragment, title, tag);
        } else {
            setTitle(fragment, title);
            // Added on top: this screen keeps its view (and its receivers) until Back
            getParentFragmentManager().beginTransaction()
                    .add(getId(), fragment, tag)
                    .addToBackStack(tag)
                    .commit();
        }
    }

    public void openMessenger(String elementId, String topic, String copy, String agentType, String agentId,
                              String chatKey, String chatKeyValue, String elementName) {
        if (containerListener != null) {
            containerListener.onOpenMessenger(elementId, topic, copy, agentType, agentId, chatKey, chatKeyValue,
                    elementName);
        }
    }

    public void openAlarmOverview() {
        if (containerListener != null) {
            containerListener.showAlarmOverview();
        }
    }

    public void showLoading() {
        if (containerListener != null) {
            containerListener.showProgress();
        }
    }

    public void hideLoading() {
        if (containerListener != null) {
            containerListener.hideProgress();
        }
    }

    public void showProgressBar() {
        showLoading();
    }

    public void hideProgressBar() {
        hideLoading();
    }

    /**
     * One-button dialog; type 0 = error, 1 = success. The listener (may be null) runs on the button.
     */
    public void showResult(int type, String message, DialogInterface.OnClickListener listener) {
        if (isAdded()) {
            MessageDialog.newInstance(type, message).setOnButtonClickListener(listener)
                    .show(getParentFragmentManager(), "MessageDialog");
        }
    }

    public void showMessage(int type, String message, DialogInterface.OnClickListener listener) {
        showResult(type, message, listener);
    }
}

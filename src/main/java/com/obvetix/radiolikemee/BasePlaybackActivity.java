package com.obvetix.radiolikemee;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.obvetix.radiolikemee.music.model.MediaItemData;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;
import com.obvetix.radiolikemee.ui.player.PlayerFragment;

import common.BaseViewModel;
import de.regiocast.radio90s90s.R;
import injection.InjectorUtils;

/**
 * Base of the activity that hosts the app's screens in one fragment container. While something
 * plays it shows the sticky mini player (title, stop; a tap opens the player) above the bottom of
 * the container, hidden under the PlayerFragment, and reports it through onStickyViewLaidOut /
 * onStickyViewRemoved so the subclass can make room for it.
 */
public abstract class BasePlaybackActivity extends BaseActivity {

    private BaseViewModel playbackViewModel;
    private View stickyView;

    protected abstract int getFragmentContainerId();

    /** The sticky view is laid out; hide: it is hidden (the player shows). */
    protected void onStickyViewLaidOut(View sticky, boolean hide) {
    }

    protected void onStickyViewRemoved(View sticky) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        playbackViewModel = new ViewModelProvider(this, InjectorUtils.provideBaseViewModelFactory(this))
                .get(BaseViewModel.class);
        playbackViewModel.getPlayingState().observe(this, playing -> showStickyView(Boolean.TRUE.equals(playing)));
        playbackViewModel.getPlayingChannel().observe(this, channel -> showStickyView(stickyView != null));
    }

    protected void replaceFragment(BaseFragment2 fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    protected void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (!manager.isStateSaved() && manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getFragmentContainerId());
    }

    /** Hides the sticky view under the player and shows it elsewhere. */
    protected void updateNavigationState(Fragment fragment) {
        final View sticky = stickyView;
        if (sticky != null) {
            final boolean hide = fragment instanceof PlayerFragment;
            sticky.setVisibility(hide ? View.GONE : View.VISIBLE);
            sticky.post(() -> onStickyViewLaidOut(sticky, hide));
        }
    }

    /** Shown in the container's parent, placed as the container but only as high as it needs. */
    private void showStickyView(boolean playing) {
        if (playing && stickyView == null) {
            View container = findViewById(getFragmentContainerId());
            ViewGroup parent = (ViewGroup) container.getParent();
            stickyView = getLayoutInflater().inflate(R.layout.view_sticky_player, parent, false);
            if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) container.getLayoutParams());
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.bottomMargin = 0;
                params.removeRule(RelativeLayout.BELOW);
                stickyView.setLayoutParams(params);
            }
            parent.addView(stickyView);
            stickyView.findViewById(R.id.sticky_stop).setOnClickListener(v -> playbackViewModel.stopAudio());
            stickyView.setOnClickListener(v -> openPlayer());
            updateNavigationState(getCurrentFragment());
        } else if (!playing && stickyView != null) {
            View sticky = stickyView;
            stickyView = null;
            ((ViewGroup) sticky.getParent()).removeView(sticky);
            onStickyViewRemoved(sticky);
        }
        MediaItemData channel = playbackViewModel.getPlayingChannel().getValue();
        if (stickyView != null && channel != null) {
            ((TextView) stickyView.findViewById(R.id.sticky_title)).setText(channel.getTitle());
        }
    }

    private void openPlayer() {
        MediaItemData channel = playbackViewModel.getPlayingChannel().getValue();
        if (channel != null && channel.getMediaId() != null) {
            replaceFragment(PlayerFragment.newInstance(channel.getMediaId(), null, true, false),
                    PlayerFragment.class.getSimpleName(), true);
        }
    }
}

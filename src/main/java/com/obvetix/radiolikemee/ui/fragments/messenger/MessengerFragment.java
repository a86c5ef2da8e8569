/*
 * Shows a conversation's topic and copy, both taken from the fragment arguments. In the same step
 * it calls MessengerUtils.openConversation with those two strings.
 */
package com.obvetix.radiolikemee.ui.fragments.messenger;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

import de.regiocast.radio90s90s.R;
import messenger.ConversationCallback;
import messenger.MessengerUtils;

/**
 * The in-app messenger: shows the conversation's topic and copy (the general message when opened
 * from the messenger tab), and opens it in the chat client without its screen, so it counts as read.
 */
public class MessengerFragment extends BaseFragment2 {

    private static final String ARG_TOPIC = "topic";
    private static final String ARG_COPY = "copy";

    /**
     * Both strings go into the arguments, so they survive the fragment being recreated. Either one
     * may be null.
     */
    public static MessengerFragment newInstance(String topic, String copy) {
        MessengerFragment fragment = new MessengerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOPIC, topic);
        args.putString(ARG_COPY, copy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger, container, false);
        ((TextView) view.findViewById(R.id.messengerTopic)).setText(requireArguments().getString(ARG_TOPIC));
        ((TextView) view.findViewById(R.id.messengerCopy)).setText(requireArguments().getString(ARG_COPY));
        // Runs on every view creation, so each rebuilt view opens the conversation again with the
        // same topic and copy.
        MessengerUtils.openConversation(requireActivity(), null, requireArguments().getString(ARG_COPY), null, null, null, null,
                requireArguments().getString(ARG_TOPIC), false, new ConversationCallback() {
                    @Override
                    public void onStarted() {}

                    @Override
                    public void onFinished() {}

                    @Override
                    public void onFailed() {}
                });
        return view;
    }
}

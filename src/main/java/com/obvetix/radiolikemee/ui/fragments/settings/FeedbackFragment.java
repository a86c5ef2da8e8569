/*
 * A feedback form that pairs an issue, handed in through setIssue, with a typed message. send puts
 * the issue, the message and a device description into a JSON object and posts it with ContentApi,
 * showing a loading state until the call returns. A success clears the message and shows the
 * server's text, and a failure shows the error's message.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

import de.regiocast.radio90s90s.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api.RadioApi;
import app.favorites.DeviceInfo;
import t3.ContentApi;

/**
 * The feedback form: an issue, picked in IssueSelectFragment and handed back by the host through
 * setIssue, and a message; both go to the server with the device description.
 */
public class FeedbackFragment extends BaseFragment2 {
  public static final String TAG = "FeedbackFragment";

  /**
   * Held on the fragment, so an issue that arrives while there is no view is shown when
   * onCreateView runs.
   */
  private String issue;

  public static FeedbackFragment newInstance() {
    return new FeedbackFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_feedback, container, false);
    // Puts back an issue chosen before this view was built.
    setIssue(view, issue);
    view.findViewById(R.id.feedback_issue).setOnClickListener(v -> navigateToFragment(IssueSelectFragment.newInstance(),
        null, getString(R.string.feedback_issue_choose)));
    view.findViewById(R.id.feedback_send).setOnClickListener(v -> send());
    return view;
  }

  /** The issue picked in IssueSelectFragment. */
  public void setIssue(String issue) {
    this.issue = issue;
    setIssue(getView(), issue);
  }

  /**
   * Static and tolerant of nulls. With no view it does nothing, and a null issue keeps whatever
   * text the field shows.
   */
  private static void setIssue(View view, String issue) {
    if (view != null && issue != null) {
      ((TextView) view.findViewById(R.id.feedback_issue)).setText(issue);
    }
  }

  private void send() {
    EditText message = requireView().findViewById(R.id.feedback_message);
    Map<String, String> feedback = new HashMap<>();
    feedback.put("issue", issue);
    feedback.put("message", message.getText().toString());
    feedback.put("device", DeviceInfo.describeDevice());
    showLoading();
    ContentApi.sendFeedback(requireContext(), new JSONObject(feedback), result -> {
      hideLoading();
      // Cleared only on success, so a failed send leaves the typed text in place for another try.
      message.setText("");
      showResult(1, result.getMessage(), null);
    }, error -> {
      hideLoading();
      // RadioApi.errorInfo turns the failure into something with a message, which the result view
      // then shows.
      showResult(0, RadioApi.errorInfo(error).getMessage(), null);
    }, restTag);
  }
}

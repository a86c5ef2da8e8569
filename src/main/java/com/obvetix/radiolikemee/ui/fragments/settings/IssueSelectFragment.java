/*
 * Lists the feedback issues from a string array resource in a RecyclerView. A tap passes the
 * chosen title to the host activity through IssueSelectionListener.
 */
package com.obvetix.radiolikemee.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.ui.adapters.LabelAdapter;
import com.obvetix.radiolikemee.ui.fragments.BaseFragment2;

import de.regiocast.radio90s90s.R;

import java.util.Arrays;

/**
 * The feedback issues; the picked one goes to the host activity (MainActivity), which closes this
 * screen and hands it to FeedbackFragment.
 */
public class IssueSelectFragment extends BaseFragment2 {

  /**
   * The host activity implements this to receive the issue text itself, not its position.
   */
  public interface IssueSelectionListener {
    void onIssueSelected(String issueTitle);
  }

  public static IssueSelectFragment newInstance() {
    return new IssueSelectFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter gets a list view of this same array, so a tapped position indexes the string
    // that row shows.
    String[] issues = getResources().getStringArray(R.array.feedback_issues);
    RecyclerView list = view.findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(getContext()));
    list.setAdapter(new LabelAdapter(Arrays.asList(issues), -1, position -> {
      // If the host activity does not implement the listener, or the fragment is detached, a tap
      // does nothing.
      if (getActivity() instanceof IssueSelectionListener) {
        ((IssueSelectionListener) getActivity()).onIssueSelected(issues[position]);
      }
    }));
  }
}

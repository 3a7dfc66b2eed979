/*
 * Connects ActivityCommentFragment's annotated fields and click method to views under the root
 * passed in as source, and undoes this in unbind. Each field is found by id and cast to its
 * declared type. Three views also get a debouncing click listener that forwards to clicks: the
 * view-all-comments text, the view-all-people layout and the no-comment tip. References to those
 * three are kept so that unbind can detach their listeners once the fragment's fields are cleared.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.widget.NoScrollListView;

public class ActivityCommentFragment_ViewBinding implements Unbinder {
  private ActivityCommentFragment target;

  private View viewAllCommentsView;

  private View viewAllPeopleView;

  private View noCommentView;

  /**
   * Takes the root view explicitly; ActivityCommentFragment passes the view it has just inflated.
   */
  public ActivityCommentFragment_ViewBinding(final ActivityCommentFragment target, View source) {
    this.target = target;

    View view;
    target.mCommentList = Utils.findRequiredViewAsType(source, R.id.ac_detail_comment_list, "field 'mCommentList'", NoScrollListView.class);
    target.mPeopleList = Utils.findRequiredViewAsType(source, R.id.ac_detail_join_list, "field 'mPeopleList'", NoScrollListView.class);
    // findRequiredView is used instead of the typed lookup wherever the raw View is also needed to
    // attach the listener.
    view = Utils.findRequiredView(source, R.id.ac_detail_view_all_comment, "field 'mViewAllComments' and method 'clicks'");
    target.mViewAllComments = Utils.castView(view, R.id.ac_detail_view_all_comment, "field 'mViewAllComments'", TextView.class);
    viewAllCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mViewAllPeople = Utils.findRequiredViewAsType(source, R.id.ac_detail_view_all_people, "field 'mViewAllPeople'", TextView.class);
    target.mCll = Utils.findRequiredViewAsType(source, R.id.ac_detail_view_all_comment_ll, "field 'mCll'", LinearLayout.class);
    // On the people side the click target is the enclosing layout mPll. On the comments side it is
    // the text mViewAllComments, so mCll itself gets no listener.
    view = Utils.findRequiredView(source, R.id.ac_detail_view_all_people_ll, "field 'mPll' and method 'clicks'");
    target.mPll = Utils.castView(view, R.id.ac_detail_view_all_people_ll, "field 'mPll'", LinearLayout.class);
    viewAllPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
    target.mJoinCountTv = Utils.findRequiredViewAsType(source, R.id.join_count_tv, "field 'mJoinCountTv'", TextView.class);
    target.mJoinLayout = Utils.findRequiredViewAsType(source, R.id.join_title_wrapper, "field 'mJoinLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.no_comment_tip, "field 'mNoComment' and method 'clicks'");
    target.mNoComment = Utils.castView(view, R.id.no_comment_tip, "field 'mNoComment'", TextView.class);
    noCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActivityCommentFragment target = this.target;
    // Guards against a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentList = null;
    target.mPeopleList = null;
    target.mViewAllComments = null;
    target.mViewAllPeople = null;
    target.mCll = null;
    target.mPll = null;
    target.mJoinCountTv = null;
    target.mJoinLayout = null;
    target.mNoComment = null;

    viewAllCommentsView.setOnClickListener(null);
    viewAllCommentsView = null;
    viewAllPeopleView.setOnClickListener(null);
    viewAllPeopleView = null;
    noCommentView.setOnClickListener(null);
    noCommentView = null;
  }
}

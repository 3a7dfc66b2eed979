/*
 * Binds the ViewHolder's topic-name TextView from an item view by id and clears it again on
 * unbind. The constructor must run before unbind, and unbind works only once.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvanor.tiananyungu.R;

public class TopicFragment$HorizontalAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TopicFragment.HorizontalAdapter.ViewHolder target;

  public TopicFragment$HorizontalAdapter$ViewHolder_ViewBinding(TopicFragment.HorizontalAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tvTopicName, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicFragment.HorizontalAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}

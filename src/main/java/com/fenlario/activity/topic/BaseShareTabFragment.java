/*
 * Passes results that a host activity hands down into the fragment's normal result handling, in
 * two steps: handleActivityResult calls onTabActivityResult, which by default calls
 * onActivityResult. A subclass can override onTabActivityResult to treat these results differently
 * without changing how the host delivers them.
 */
package com.fenlario.activity.topic;

import android.content.Intent;

import com.fenlario.activity.BaseFragment;

/**
 * Base of the share-circle tab fragments (shares, collections, notices, questions). Their host
 * activity receives the results of the screens they start and hands each one on here.
 */
public abstract class BaseShareTabFragment extends BaseFragment {

    /**
     * A result that the host activity received, handed on to this fragment.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Entry point for the host; it always goes through the overridable step below.
        onTabActivityResult(requestCode, resultCode, data);
    }

    /**
     * By default the fragment handles a handed-on result as one of its own.
     */
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows a list of Tag objects as a flow of checkable TagView children, and keeps the list mTags in
 * step with the child views: each add appends to mTags and inflates one view, while clear and
 * setTags reset both. Style settings (gravity, padding, text color, text size, background) are
 * read only when a view is inflated, so they must be set before tags are added to take effect.
 * Clicks and check changes from each child come back through this class. It maps the child to its
 * position and passes both on to the registered listeners, and a check change is also written back
 * into the Tag's isChecked.
 */
package com.valvanor.tiananyungu.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagGridView extends FlowLayout implements View.OnClickListener {

    /**
     * Returned by getPositionForView when the view is not a direct child of this layout.
     */
    private static final int INVALID_POSITION = -1;

    private OnTagItemClickListener mOnTagClickListener;
    private OnTagItemCheckedChangedListener mOnTagCheckedChangedListener;

    private boolean mIsDeleteMode;
    private int mTagViewBackgroundResId;
    private int mTagViewTextSize;
    private int mTagViewTextColorResId;
    /**
     * Offset added to child indexes to form positions; every constructor sets it to 0 and nothing
     * in this class changes it, so a position equals the child index.
     */
    private int mFirstPosition;
    private boolean noPadding;

    private final ArrayList<Tag> mTags;

    /**
     * -1 means no gravity was set, and inflated views then keep the gravity from their layout.
     */
    private int gravity;

    public interface OnTagItemClickListener {

        void onTagClick(TagView tagView, Tag tag, int position);
    }

    public interface OnTagItemCheckedChangedListener {

        void onTagCheckedChanged(TagView tagView, Tag tag, int position);
    }

    public TagGridView(Context context) {
        super(context);
        mFirstPosition = 0;
        mTags = new ArrayList<Tag>();
        gravity = -1;
    }

    public TagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFirstPosition = 0;
        mTags = new ArrayList<Tag>();
        gravity = -1;
    }

    public TagGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFirstPosition = 0;
        mTags = new ArrayList<Tag>();
        gravity = -1;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof TagView) {
            // inflateTagView stores the Tag as the view's tag, so this cast holds for views
            // created by this class.
            Tag tag = (Tag) view.getTag();
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onTagClick((TagView) view, tag, getPositionForView(view));
            }
        }
    }

    public int getPositionForView(View view) {
        int listViewElementsCount = getChildCount();
        // Linear scan of the direct children using equals; for example, the third child yields 0 +
        // 2 = 2.
        for (int i = 0; i < listViewElementsCount; i++) {
            View v = getChildAt(i);
            if (v.equals(view)) {
                return mFirstPosition + i;
            }
        }
        return INVALID_POSITION;
    }

    private void inflateTagView(final Tag tag, boolean checkEnable) {
        final TagView tagView = (TagView) View.inflate(getContext(), R.layout.tag, null);
        tagView.setText(tag.name);
        tagView.setTag(tag);
        if (gravity != -1) {
            tagView.setGravity(gravity);
        }

        if (noPadding) {
            tagView.setPadding(0, 0, 0, 0);
        }

        // A resource id of 0 or less counts as unset and falls back to the default tag color.
        if (mTagViewTextColorResId <= 0) {
            tagView.setTextColor(getResources().getColor(R.color.list_item_tag));
        } else {
            tagView.setTextColor(getResources().getColor(mTagViewTextColorResId));
        }

        if (mTagViewBackgroundResId <= 0) {
            // An unset background is normalized to 0, and setBackgroundResource(0) removes any
            // background.
            mTagViewBackgroundResId = 0;
            tagView.setBackgroundResource(mTagViewBackgroundResId);
        } else {
            tagView.setBackgroundResource(mTagViewBackgroundResId);
        }

        if (mTagViewTextSize > 0) {
            // The size is applied in raw pixels, not scaled sp.
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagViewTextSize);
        }

        // Check enabling must come before setChecked: when checkEnable is false, TagView ignores
        // setChecked, so the tag's stored isChecked is not shown.
        tagView.setCheckEnable(checkEnable);
        tagView.setChecked(tag.isChecked);

        // The per-tag background is applied after the shared one, so it overrides it.
        if (tag.backgroundResId > 0) {
            tagView.setBackgroundResource(tag.backgroundResId);
        }

        // Either drawable id alone is enough to apply drawables; a side whose id is 0 is left
        // without a drawable.
        if (tag.leftDrawableResId > 0 || tag.rightDrawableResId > 0) {
            tagView.setCompoundDrawablesWithIntrinsicBounds(tag.leftDrawableResId, 0,
                    tag.rightDrawableResId, 0);
        }
        tagView.setOnClickListener(this);

        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not fire it.
        tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the model before any listener is notified, so listeners see the new
                // state in the Tag.
                tag.isChecked = isChecked;
                if (mOnTagCheckedChangedListener != null) {
                    mOnTagCheckedChangedListener.onTagCheckedChanged((TagView) buttonView, tag,
                            getPositionForView((View) buttonView));
                }
            }
        });

        this.addView(tagView);
    }

    public void addTag(String name, String url) {
        addTag(name, url, true);
    }

    public void addTag(String name) {
        addTag(name, true);
    }

    public void addTag(String name, String url, boolean check) {
        addTag(new Tag(name, url), check);
    }

    public void addTag(String name, boolean check) {
        addTag(new Tag(name), check);
    }

    public void addTag(Tag tag) {
        addTag(tag, true);
    }

    public void addTag(Tag tag, boolean checkEnable) {
        // Null tags are skipped; otherwise mTags and the child views grow in the same order.
        if (tag != null) {
            mTags.add(tag);
            inflateTagView(tag, checkEnable);
        }
    }

    public void addTags(List<Tag> tagList) {
        addTags(tagList, true);
    }

    public void addTags(List<Tag> tagList, boolean checkEnable) {
        if (tagList != null && tagList.size() > 0) {
            for (int i = 0; i < tagList.size(); i++) {
                addTag(tagList.get(i), checkEnable);
            }
        }
    }

    public List<Tag> getTags() {
        // Returns the backing list itself; changes made through it add or remove no views.
        return mTags;
    }

    public int getTagCount() {
        return mTags.size();
    }

    public View getViewByTag(Tag tag) {
        // findViewWithTag matches by equals on the tag, so two equal Tag objects resolve to the
        // first matching view.
        return findViewWithTag(tag);
    }

    public void removeTag(Tag tag) {
        // List.remove also matches by equals and removes only the first equal entry.
        mTags.remove(tag);
        this.removeView(getViewByTag(tag));
    }

    public void setDeleteMode(boolean isMode) {
        this.mIsDeleteMode = isMode;
    }

    public void setOnTagItemCheckedChangedListener(
            OnTagItemCheckedChangedListener onTagCheckedChangedListener) {
        this.mOnTagCheckedChangedListener = onTagCheckedChangedListener;
    }

    public void setOnTagItemClickListener(OnTagItemClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    public void setmTagViewTextSize(int mTagViewTextSize) {
        this.mTagViewTextSize = mTagViewTextSize;
    }

    public void setTagViewBackgroundRes(int mTagViewBackgroundResId) {
        this.mTagViewBackgroundResId = mTagViewBackgroundResId;
    }

    public void setTagViewTextColorRes(int mTagViewTextColorResId) {
        this.mTagViewTextColorResId = mTagViewTextColorResId;
    }

    public void setTags(List<? extends Tag> tagList) {
        setTags(tagList, true);
    }

    public void setTags(List<? extends Tag> tagList, boolean checkEnable) {
        // A null or empty list leaves the current tags and views in place; clear is what empties
        // the grid.
        if (tagList != null && tagList.size() > 0) {
            removeAllViews();
            mTags.clear();
            for (int i = 0; i < tagList.size(); i++) {
                addTag(tagList.get(i), checkEnable);
            }
        }
    }

    public void clear() {
        removeAllViews();
        mTags.clear();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setNoPadding(boolean noPadding) {
        this.noPadding = noPadding;
    }
}

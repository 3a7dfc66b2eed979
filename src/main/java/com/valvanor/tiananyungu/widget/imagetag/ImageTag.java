/*
 * Places a tag marker on an image as a RelativeLayout that holds a TagLeft and a TagRight child,
 * with only the one matching direction visible. In edit mode, tapping a dot flips the direction
 * and shifts the label entity's percentX so the marker moves by the text width plus the base
 * width. A long press opens an edit/delete/cancel dialog that hands off to the owning
 * ImageTagLayout. In show mode, clicks are only logged and long presses are not consumed.
 */
package com.valvanor.tiananyungu.widget.imagetag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.FreshModels;
import com.valvanor.tiananyungu.ui.topic.ImageTagEditActivity;

import timber.log.Timber;

public class ImageTag extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    Context mContext;
    /**
     * Defaults to show; only edit mode lets clicks flip direction and long presses open the
     * dialog.
     */
    ImageTagLayout.Mode mMode = ImageTagLayout.Mode.show;
    TagLeft mTagLeft;
    TagRight mTagRight;

    private FreshModels.Label mTagEntity;
    private String label;
    /**
     * Owning layout; the long-press dialog appears only once this has been set.
     */
    ImageTagLayout mTagLayout;
    public void setTagLayout(ImageTagLayout layout) {
        this.mTagLayout = layout;
    }

    public enum Direction {
        Left, Right
    }

    private Direction direction = Direction.Left;

    // 最小基础宽高
    private static int ViewWidth = 180;
    /**
     * Static, so shared by all tags; each constructor overwrites both values from dimension
     * resources, so 180 and 50 apply only until the first tag is built.
     */
    private static int ViewHeight = 50;

    public ImageTag(Context context) {
        this(context, Direction.Left);
    }

    public ImageTag(Context context, Direction di) {
        this(context, di, ImageTagLayout.Mode.show, null);
    }

    public ImageTag(Context context, ImageTag.Direction di, ImageTagLayout.Mode mode, FreshModels.Label tag) {
        super(context);
        mContext = context;
        direction = di;
        mTagEntity = tag;
        mMode = mode;

        ViewWidth = getResources().getDimensionPixelSize(R.dimen.fresh_tag_min_width);
        ViewHeight = getResources().getDimensionPixelSize(R.dimen.fresh_tag_min_height);

        Timber.i("tag>> viewWidth:" + ViewWidth + "  viewHeight:" + ViewHeight);
        mTagLeft = new TagLeft(context);
        mTagRight = new TagRight(context);

        // Dots react to both click and long click, while the text labels react only to long click.
        mTagLeft.getDotWrapper().setOnClickListener(this);
        mTagRight.getDotWrapper().setOnClickListener(this);
        mTagLeft.getTextLabel().setOnLongClickListener(this);
        mTagRight.getTextLabel().setOnLongClickListener(this);
        mTagLeft.getDotWrapper().setOnLongClickListener(this);
        mTagRight.getDotWrapper().setOnLongClickListener(this);

        addView(mTagLeft);
        addView(mTagRight);

        // Applies the starting direction so exactly one child is visible and the entity's
        // direction string matches it.
        directionChange();
    }

    @Override
    public void onClick(View v) {
        if(mMode == ImageTagLayout.Mode.show){
            Timber.i("tag clilk: " + mTagEntity.labelName);
            return;
        }
        if (v == mTagLeft.getDotWrapper() || v == mTagRight.getDotWrapper()) {
            // 更改方向
            if (direction == Direction.Right) {
                direction = Direction.Left;
            } else {
                direction = Direction.Right;
            }
            directionChange();

            // The shift equals the label text width plus the base tag width, which is the distance
            // the anchor moves when the other child takes over.
            int tWidth = ImageTagLayout.getTextWidth(label);
            int offset = tWidth + getViewWidth();

            float v1;
            // percentX is a fraction of the entity width; with width 1000, percentX 0.5 and offset
            // 200, a flip to Left gives (500-200)/1000 = 0.3 and a flip to Right gives 0.7.
            if (direction == Direction.Left) {
                // 右->左 当前位置 - offset
                v1 = (mTagEntity.percentX * mTagEntity.width - offset) / mTagEntity.width;
                mTagEntity.percentX = v1;
            } else {
                // 左->右 当前位置 + offset
                v1 = (mTagEntity.percentX * mTagEntity.width + offset) / mTagEntity.width;
                mTagEntity.percentX = v1;
            }
        } else if (v == mTagLeft.getTextLabel()) {
        } else if (v == mTagRight.getTextLabel()) {
        }
    }

    /**
     * 设置标签名字
     */
    public void setText(String text) {
        mTagLeft.getTextLabel().setText(text);
        mTagRight.getTextLabel().setText(text);
        this.label = text;
    }

    public String getLabel() { return label; }

    @Override
    public boolean onLongClick(View v){
        Timber.i("dot onLongClick");
        // Returning false in show mode leaves the long press unconsumed.
        if(mMode == ImageTagLayout.Mode.show){
            return false;
        }
        if (mTagLayout != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The -1 argument preselects no item; index 0 edits, 1 deletes, and 2 (cancel) only
            // dismisses.
            builder.setSingleChoiceItems(new String[]{"编辑", "删除", "取消"}, -1,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Timber.i("TextLabel onclick");
                                    // Marks this tag as the one being edited on the layout before
                                    // the editor activity starts.
                                    mTagLayout.setInEditImageTag(ImageTag.this);
                                    Intent intent = new Intent(mContext, ImageTagEditActivity.class);
                                    // The editor receives the layout's image info under "tag" and
                                    // the current label text under "inEdit".
                                    intent.putExtra("tag", mTagLayout.getImageInfo());
                                    intent.putExtra("inEdit", label);
                                    mContext.startActivity(intent);
                                    break;
                                case 1:
                                    mTagLayout.removeTag(ImageTag.this);
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        // The long press is consumed in edit mode even when no layout is set and no dialog
        // appears.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 有两个view，一个隐藏另外一个
     */
    private void directionChange() {
        // Besides swapping visibility, this writes "left" or "right" into the entity when there is
        // one.
        switch (direction) {
            case Left:
                mTagLeft.setVisibility(VISIBLE);
                mTagRight.setVisibility(GONE);
                if (mTagEntity != null) mTagEntity.direction = "left";
                break;
            case Right:
                mTagRight.setVisibility(VISIBLE);
                mTagLeft.setVisibility(GONE);
                if (mTagEntity != null) mTagEntity.direction = "right";
                break;
        }
    }

    /**
     * 启动dot动画
     */
    public void startAnim() {
        // Only the child for the current direction is animated.
        switch (direction) {
            case Left:
                mTagLeft.starAnim();
                break;
            case Right:
                mTagRight.starAnim();
            default:
                break;
        }
    }

    /**
     * 关闭dot动画
     */
    public void stopAnim() {
        // Clears the animation on the child for the current direction.
        switch (direction) {
            case Left:
                mTagLeft.clearAnimation();
                break;
            case Right:
                mTagRight.clearAnimation();
            default:
                break;
        }
    }

    /**
     * Returns the value loaded by the most recently constructed tag.
     */
    public static int getViewWidth() {
        return ViewWidth;
    }

    public static int getViewHeight() {
        return ViewHeight;
    }

    public FreshModels.Label getTagEntity() {
        return mTagEntity;
    }

    public void setTagEntity(FreshModels.Label entity) {
        mTagEntity = entity;
    }

    public Direction getDirection() {
        return direction;
    }
}

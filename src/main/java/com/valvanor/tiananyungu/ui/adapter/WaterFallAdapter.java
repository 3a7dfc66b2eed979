/*
 * Backs a waterfall-style list in which each row shows a feed entity's image scaled by its stored
 * size ratio, the sponsor's avatar and name, the content text and a praise button. Callers change
 * the list through addAll, replaceAll, removeById, updatePraise and clear, and bindItem renders a
 * row on each bind. Per-position scale results are cached in scaleInfoCache, so every operation
 * that shifts positions also clears that cache. Image and avatar URLs are built by prefixing
 * filePreviewUrl. Praise taps call one of two DataApi endpoints, chosen by useAltPraiseApi, and
 * re-bind the row once the server confirms.
 */
package com.valvanor.tiananyungu.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalnotix.recyclermod.RecyclerViewUtils;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.PraiseResult;
import com.valvanor.tiananyungu.model.TopicEvent;
import com.valvanor.tiananyungu.model.WaterFallResp;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.HrefTextView;
import com.valvanor.tiananyungu.widget.ScaleImageView;
import com.valvanor.tiananyungu.widget.animator.LikeAnimator;
import com.valvanor.tiananyungu.widget.imagetag.GlideRoundTransform;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Response;

import timber.log.Timber;

public class WaterFallAdapter extends RecyclerView.Adapter {

    /**
     * Indexes in this list are the adapter positions, and scaleInfoCache is keyed by the same
     * indexes.
     */
    private List<WaterFallResp.Entity> data = new ArrayList<WaterFallResp.Entity>();
    private LayoutInflater mInflater;

    private Context mContext;

    private RecyclerView mRecyclerView;

    private OnItemActionListener itemActionListener;

    /**
     * Concatenated in front of every imgPath and photoUrl during binding, so set it through
     * setFilePreviewUrl before rows bind.
     */
    private String filePreviewUrl;

    // Selects the second praise endpoint of DataApi
    private boolean useAltPraiseApi;

    public WaterFallAdapter(OnItemActionListener itemActionListener,
                            RecyclerView mRecyclerView,
                            Context context) {
        this.itemActionListener = itemActionListener;
        this.mRecyclerView = mRecyclerView;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // The field initializer that sets requestOptions to null runs before this constructor
        // body, so this assignment is the value every row image later uses: center crop, the
        // default image as placeholder and error, high priority, automatic disk caching, plus the
        // rounded-corner transform with argument 8.
        requestOptions = new RequestOptions().centerCrop()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        requestOptions = requestOptions.transform(new GlideRoundTransform(8));
    }

    /**
     * Only the appended range is announced; for example, 10 existing items plus 5 new gives
     * notifyItemRangeInserted(10, 5). The scale cache is kept because existing positions do not
     * move. An empty list makes addAll return false, so nothing is notified.
     */
    public void addAll(List<WaterFallResp.Entity> items) {
        if (items == null) {
            return;
        }

        int size = data.size();

        if (data.addAll(items)) {
            notifyItemRangeInserted(size, items.size());
        }
    }

    /**
     * The scale cache is cleared together with the data because positions are reassigned to new
     * entities. A null argument leaves everything untouched.
     */
    public void replaceAll(List<WaterFallResp.Entity> items) {
        if (items == null) {
            return;
        }

        data.clear();
        scaleInfoCache.clear();
        if (data.addAll(items)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first entity whose id equals the argument, and entities with empty ids are
     * skipped. The loop breaks right after data.remove, so the iterator is not advanced over the
     * changed list. The whole cache is cleared because every later position shifts down by one.
     */
    public void removeById(String id) {
        Iterator<WaterFallResp.Entity> iterator = data.iterator();

        while (iterator.hasNext()) {
            WaterFallResp.Entity entity = iterator.next();
            if (TextUtils.isEmpty(entity.id)) {
                continue;
            }
            if (entity.id.equals(id)) {
                data.remove(entity);
                scaleInfoCache.clear();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies praise state and counts from the event into every entity whose id matches, and
     * re-binds each matching row at its current index.
     */
    public void updatePraise(TopicEvent event) {
        Iterator<WaterFallResp.Entity> iterator = data.iterator();

        while (iterator.hasNext()) {
            WaterFallResp.Entity entity = iterator.next();
            if (TextUtils.isEmpty(entity.id)) {
                continue;
            }
            if (entity.id.equals(event.id)) {
                entity.isPraised = event.isPraised;
                entity.commentCount = event.commentCount;
                entity.praisedCount = event.praisedCount;
                entity.isPraised = event.isPraised;
                notifyItemChanged(data.indexOf(entity));
            }
        }
    }

    public void clear() {
        data.clear();
        scaleInfoCache.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Receives the entity found at the holder's position at click time. A long click is consumed
     * only when a listener exists and returns true.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, WaterFallResp.Entity data);

        boolean onItemLongClick(View view, WaterFallResp.Entity data);
    }

    /**
     * Both listeners are set on the row's root view, and the child views are looked up from the
     * item_waterfall layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        ImageView praiseIcon;
        TextView praiseCount;
        HrefTextView contentText;
        ImageView iconView;
        TextView nameText;
        ScaleImageView scaleImage;

        View rootView;

        public ViewHolder(View v) {
            super(v);
            this.rootView = v;
            scaleImage = (ScaleImageView) v.findViewById(R.id.image_in_waterfall);
            contentText = (HrefTextView) v.findViewById(R.id.content);
            iconView = (ImageView) v.findViewById(R.id.icon);
            nameText = (TextView) v.findViewById(R.id.name);
            praiseIcon = (ImageView) v.findViewById(R.id.praise_in_waterfall_iv);
            praiseCount = (TextView) v.findViewById(R.id.praise_in_waterfall_tv);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is resolved when the click happens, through RecyclerViewUtils, rather
            // than from the position captured at bind time.
            WaterFallResp.Entity entity = data.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, this));
            Timber.i("onClick: " + entity.id + " count:" + getItemCount());
            if (itemActionListener != null) {
                itemActionListener.onItemClick(v, entity);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            WaterFallResp.Entity entity = data.get(RecyclerViewUtils.getAdapterPosition(mRecyclerView, this));

            return itemActionListener != null && itemActionListener.onItemLongClick(v, entity);
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.item_waterfall, viewGroup, false);
        return new ViewHolder(v);
    }

    // 尺寸比例
    class ScaleInfo {
        /**
         * Result of ScaleImageView.getParseScale for the parsed width and height; decodeTopRegion
         * treats it as width divided by height.
         */
        public float scale;
        /**
         * Picks the loading path in bindItem: Glide when false, LoadHeightImage when true.
         */
        public boolean isTooHeight;
    }

    /**
     * Lets paserSize and the scale computation run once per position; the keys become stale
     * whenever positions shift.
     */
    SparseArray<ScaleInfo> scaleInfoCache = new SparseArray<ScaleInfo>();
    RequestOptions requestOptions = null;

    public void bindItem(final ViewHolder holder, int i) {
        if (data.size() == 0) {
            return;
        }
        final int position = i;
        final WaterFallResp.Entity entity = data.get(position);

        // On a cache miss the size is parsed first, because getParseScale reads imageInfo.width
        // and height. isTooHeight is read from the same view after that call and stored alongside
        // the scale.
        if (entity.imageInfo != null) {
            ScaleInfo scaleInfo = scaleInfoCache.get(position);

            if (scaleInfo == null) {
                entity.imageInfo.paserSize();
                scaleInfo = new ScaleInfo();
                scaleInfo.scale = holder.scaleImage.getParseScale(entity.imageInfo.width, entity.imageInfo.height);
                scaleInfo.isTooHeight = holder.scaleImage.isTooHeight();
                scaleInfoCache.put(position, scaleInfo);
            }

            // Applying both cached values on every bind overwrites whatever the recycled holder
            // kept from its previous row.
            holder.scaleImage.setTooHeight(scaleInfo.isTooHeight);
            holder.scaleImage.setScale(scaleInfo.scale);
        }

        // Glide treats a null model as a failed load, so an entity without imageInfo shows the
        // default image.
        if (!holder.scaleImage.isTooHeight()) {
            Glide.with(mContext)
                    .load(entity.imageInfo == null ? null : filePreviewUrl + entity.imageInfo.imgPath)
                    .apply(requestOptions)
                    .into(holder.scaleImage);
        } else {
            // 长图
            new LoadHeightImage(mContext,
                    holder.scaleImage,
                    entity.imageInfo == null ? null : filePreviewUrl + entity.imageInfo.imgPath).load();
        }
        // Names longer than 7 characters are cut to their first 7 followed by "..."; a
        // 10-character name becomes 7 characters plus "...". An empty name clears the text so a
        // recycled holder does not show the old one.
        if (entity.sponsor != null) {
            if (!TextUtils.isEmpty(entity.sponsor.nickName)) {
                String nickName = entity.sponsor.nickName.length() > 7 ?
                        entity.sponsor.nickName.substring(0, 7) + "..." : entity.sponsor.nickName;
                holder.nameText.setText(nickName);
            } else {
                holder.nameText.setText("");
            }

            // The avatar is circle-cropped and uses the default circle as both placeholder and
            // error.
            Glide.with(mContext)
                    .load(filePreviewUrl + entity.sponsor.photoUrl)
                    .error(R.drawable.default_circle)
                    .placeholder(R.drawable.default_circle)
                    .circleCrop()
                    .into(holder.iconView);


        }
        // Passing false means plain binding never plays the like animation.
        updatePraiseView(holder.praiseCount, holder.praiseIcon, entity, false);

        // A new listener is made on every bind and captures this holder's views, this entity and
        // this position, so icon and count share one action.
        DebouncingClickListener clickListener = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                togglePraise(holder.praiseCount, entity, holder.praiseIcon, position);
            }
        };

        holder.praiseCount.setText("" + entity.praisedCount);
        holder.praiseCount.setOnClickListener(clickListener);
        holder.praiseIcon.setOnClickListener(clickListener);

        holder.contentText.setHrefText(entity.getContent(), null);
    }

    /**
     * Sends the opposite of the current isPraised. The entity is flipped only after the server
     * confirms, so a failed request leaves the row as it was. The count is stored as Math.abs of
     * the returned value, so -3 becomes 3, and the captured position is then re-bound.
     */
    private void togglePraise(TextView praiseCount, WaterFallResp.Entity entity, ImageView praiseIcon, int position) {
        if (!useAltPraiseApi) {
            DataApi.praiseTopic(entity.id, !entity.isPraised, new Callback<PraiseResult>() {
                @Override
                public void success(PraiseResult praiseResult, Response response) {
                    handlePraiseResult(praiseResult, response);
                }

                public void handlePraiseResult(PraiseResult praiseResult, Response response) {
                    if (praiseResult != null && praiseResult.result) {
                        entity.isPraised = !entity.isPraised;
                        entity.praisedCount = Math.abs(praiseResult.praisedCount);
                        Timber.i(praiseResult.toJson());
                        updatePraiseView(praiseCount, praiseIcon, entity, true);
                        notifyItemChanged(position);
                    } else {
                        // A null result or a false result flag shows the failure toast, and the
                        // entity is left unchanged.
                        ToastUtil.showText("点赞失败");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    // A transport failure logs the error and shows the network error tip; the
                    // entity is not modified.
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                    ToastUtil.show(R.string.net_error_tip);
                }
            });
        } else {
            // The other endpoint, with the same result handling as the branch above.
            DataApi.praiseHawkEye(entity.id, !entity.isPraised, new Callback<PraiseResult>() {
                @Override
                public void success(PraiseResult praiseResult, Response response) {
                    handlePraiseResult(praiseResult, response);
                }

                public void handlePraiseResult(PraiseResult praiseResult, Response response) {
                    if (praiseResult != null && praiseResult.result) {
                        entity.isPraised = !entity.isPraised;
                        entity.praisedCount = Math.abs(praiseResult.praisedCount);
                        Timber.i(praiseResult.toJson());
                        updatePraiseView(praiseCount, praiseIcon, entity, true);
                        notifyItemChanged(position);
                    } else {
                        ToastUtil.showText("点赞失败");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                    ToastUtil.show(R.string.net_error_tip);
                }
            });
        }
    }

    // 刷新点赞结果
    void updatePraiseView(TextView praiseCount, ImageView praiseIcon, WaterFallResp.Entity entity, boolean isFromUserAction) {
        // The count and icon always follow the entity. The animation runs only for a user action
        // that leaves the entity praised, so un-praising and plain binds stay static. The
        // arguments are a 500 duration and 0 delay.
        praiseCount.setText("" + entity.praisedCount);
        praiseIcon.setImageResource(entity.isPraised ? R.drawable.cc3_waterfall_item_like :
                R.drawable.cc3_waterfall_item_unlike);

        if (isFromUserAction && entity.isPraised) {
            LikeAnimator likeAnimator = new LikeAnimator();
            likeAnimator.play(praiseIcon, 500, 0, new AccelerateDecelerateInterpolator(), null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createItemViewHolder, so the cast to ViewHolder holds.
        bindItem((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    /**
     * Half the spacing on each side gives neighbouring items a full spacing between them; spacing
     * 20 gives 10 left, 10 right and 20 bottom. Integer division makes odd values lose one, so 9
     * gives 4 on each side.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing;

            // Top margin only for the items of the first row (positions 0 and 1)
            int adapterPosition = parent.getChildAdapterPosition(view);
            if (adapterPosition == 0 || adapterPosition == 1) {
                outRect.top = spacing;
            }
        }
    }

    private class LoadHeightImage {

        /**
         * Bound to the main looper so the decoded bitmap is set on the UI thread. Only messages
         * with what equal to 1 carry a bitmap.
         */
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    scaleImage.setImageBitmap(bitmap);
                }
            }
        };

        File file;
        ScaleImageView scaleImage;
        String url;

        /**
         * The context argument is not stored; only the view and URL are kept.
         */
        public LoadHeightImage(Context context, ScaleImageView scaleImage, String url) {
            this.scaleImage = scaleImage;
            this.url = url;
        }

        public void load() {
            // An empty or null URL is logged and nothing is loaded.
            if (TextUtils.isEmpty(url)) {
                Timber.e("url must not be null");
                return;
            }
        }

        /**
         * Decodes on the application's shared thread pool and hands the result to mHandler. A null
         * bitmap posts no message, so the view keeps its current image.
         */
        private void decodeInBackground(final File file) {
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = decodeTopRegion(file);
                    if (bitmap != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = bitmap;
                        msg.what = 1;
                        msg.sendToTarget();
                    }
                }
            });
        }

        /**
         * Decodes only a full-width strip from the top of the file, with a height that matches the
         * view's ratio: sh = width / scale. For width 1080 and scale 0.5, sh is 2160; if the file
         * is only 1500 high, sh is clamped to 1500. RGB_565 uses 2 bytes per pixel instead of 4.
         * Any IOException yields null.
         */
        private Bitmap decodeTopRegion(File file) {
            BitmapRegionDecoder regionDecoder = null;
            try {
                regionDecoder = BitmapRegionDecoder.newInstance(file.getPath(), true);
                int width = regionDecoder.getWidth();
                int height = regionDecoder.getHeight();
                Timber.d("width:" + width + "  height:" + height);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                int sw = width;
                int sh = (int) (sw / scaleImage.getScale());
                int startX = 0;
                int startY = 0;
                if (height < sh) {
                    sh = height;
                }

                return regionDecoder.decodeRegion(new Rect(startX, startY, startX + sw, startY + sh), options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * Used as a plain string prefix for image paths and avatar URLs during every bind.
     */
    public void setFilePreviewUrl(String filePreviewUrl) {
        this.filePreviewUrl = filePreviewUrl;
    }

    /**
     * Read on each praise tap, so changing it affects later taps without re-binding.
     */
    public void setUseAltPraiseApi(boolean useAltPraiseApi) {
        this.useAltPraiseApi = useAltPraiseApi;
    }
}

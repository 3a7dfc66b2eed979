/*
 * Binds QuestionEntity rows into a list. Each row shows the author, an avatar, the category, the
 * title, a relative creation time, the reply count, a party icon and a picture grid. Server files
 * are sorted into attachments and pictures by the extension lists loaded from resources. When no
 * server file is a picture, the grid falls back to the upload paths cached in TopicReleaseActivity
 * for the same discussion. Taps open the photo browser, the question detail or the reply screen.
 * The adapter also pauses Picasso during flings and opens attachments once its HttpFileLoader
 * reports completion.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenlario.Global;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.activity.topic.question.QuestionReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ResultState;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

/**
 * Click handlers cast the context to Activity, and to FragmentActivity when opening the detail, so
 * the adapter must be built with such an activity.
 */
public class QuestionAdapter extends BaseGroupAdapter<QuestionEntity> implements AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

	private LayoutInflater inflater;
	private Context mContext;
	private final static int VIEW_TYPE_QUESTION = 1;
	/**
	 * A file type is matched against these lists with List.contains, so it must equal an entry
	 * exactly, including case.
	 */
	private List<String> attachExts;
	private List<String> picExts;
	private List<String> selectedPaths;
	/**
	 * Display density, read once and used by dpToPx.
	 */
	private float mScale;  // 像素密度
	private HttpFileLoader mFileLoader;

	public QuestionAdapter(Context context) {
		super(context);
		mContext = context;
		attachExts = Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
		picExts = Arrays.asList(mContext.getResources().getStringArray(R.array.picfileExt));
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mFileLoader = new HttpFileLoader();
		// The loader reports finished downloads back to onLoadComplete in this adapter.
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// A new row is inflated only when there is no recycled view; its child views are cached in
		// a ViewHolder stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.question_pull_listview_item,
					null);
			holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.imageGrid = (MyGridView) convertView.findViewById(R.id.grid_status_image);
			holder.questionTimeView = (TextView) convertView.findViewById(R.id.tv_question_time);
			holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
			holder.immediateResponseView = (TextView) convertView.findViewById(R.id.tv_immediately_response);
			holder.partyIcon = (ImageView) convertView.findViewById(R.id.ic_party);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		view = convertView;

		final QuestionEntity question = (QuestionEntity) getItem(position);
		// The listener is set again on every bind, because a recycled row may now show a different
		// question.
		holder.immediateResponseView.setOnClickListener(new TimeLineListener(1, question));

		// This keyed tag holds the row's question apart from the ViewHolder, which sits in the
		// unkeyed tag, so neither overwrites the other.
		view.setTag(R.layout.item_share, question);
		holder.nameView.setText(question.getCreatePersonName());
		holder.typeView.setText(question.getCategoryName());
		String title = question.getTitle() == null ? "" : question.getTitle();
		SmileyAtReplyParser.toSmileySpannable(null);
		holder.contentView.setText(title);
		Log.d("TAG", "time==" + question.getCreateTime());
		// The stored create time gets ":00" appended as seconds before relative formatting; a null
		// time gives an empty label.
		String timeStr = question.getCreateTime() == null ? "" :StringFormatters.formatRelativeTime(question.getCreateTime()+":00");
		holder.questionTimeView.setText(timeStr);
		holder.commentCountView.setText((question.getReplyCount() == 0 ? 0 : question
				.getReplyCount()) + "");

		// bindPictures binds the server pictures first. With no picture among the server files, the
		// grid then falls back to the locally cached upload paths for this discussion. Once server
		// pictures exist, that cache entry is removed.
		bindPictures(holder, question);
		if(!hasPictures(question)) {
			loadCachedPictures(holder, question);
		} else {
			TopicReleaseActivity.getUpPicCacheMap().remove(question.getDiscussionId());
		}

		// The avatar request is tagged with the context so onScrollStateChanged can pause and
		// resume these loads together; a missing or failed image shows the default photo.
		Picasso.with(mContext)
				.load(Global.getEcFilePreviewUrl() + question.getIconUrl())
				.tag(mContext)
				.transform(TransformPicasso.createRoundedTransform(150))
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo)
				.centerCrop()
				.fit()
				.into(holder.headView);

		holder.headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TopicHelper.showTopicMessage((Activity) mContext, question.getCreatePerson());
			}
		});

		// Position -1 is treated as a touch on blank grid space: it opens the question detail and
		// returns true, and any other position returns false.
		holder.imageGrid.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {

			@Override
			public boolean onTouchBlankPosition(int position) {
				if (position == -1) {
					openQuestionDetail(question);
					return true;
				} else {
					return false;
				}
			}
		});

		// The party icon appears only when party is "10"; any other value, including null, hides
		// it, which also clears the icon left on a recycled row.
		if(!TextUtils.isEmpty(question.party) && "10".equals(question.party)) {
			holder.partyIcon.setVisibility(View.VISIBLE);
		} else {
			holder.partyIcon.setVisibility(View.GONE);
		}
		return view;
	}

	public List<String> getSelectedPaths() {
		return selectedPaths;
	}

	public void setSelectedPaths(List<String> selectedPaths) {
		this.selectedPaths = selectedPaths;
	}

	/**
	 * Example: a cache list of "a.jpg" and "b.jpg" builds "Pa.jpg,Pb.jpg," with P as the preview
	 * URL. The trailing comma is cut and the string is split back into two URLs. An empty cache
	 * list leaves urlPath empty, so the grid is shown without a new adapter.
	 */
	private void loadCachedPictures(ViewHolder holder, QuestionEntity question) {
		if(TopicReleaseActivity.getUpPicCacheMap().containsKey(question.getDiscussionId())) {
			List<String> cacheList = TopicReleaseActivity.getUpPicCacheMap().get(question.getDiscussionId());
			holder.imageGrid.setVisibility(View.VISIBLE);
			String urlPath = "";
			for (String picPath:cacheList) {
				urlPath += Global.getEcFilePreviewUrl()+picPath+",";
			}
			if(urlPath.length() > 0) {
				String  thumbnail = "";
				String original = "";
					thumbnail = urlPath.substring(0, urlPath.length() - 1);
					original = urlPath.substring(0, urlPath.length() - 1);
				final String [] thumbnails = thumbnail.split(",");
				final String [] originals = thumbnail.split(",");
				PictureAdapter pictureAdapter = new PictureAdapter(mContext, R.drawable.url_img_default, thumbnails);
				holder.imageGrid.setAdapter(pictureAdapter);
				holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
											long arg3) {
						openPhotoBrowser(positon, thumbnails, originals);
					}
				});
			}
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true at the first server file whose non-empty type is in picExts. Files with an
	 * empty type are skipped, and no files at all give false.
	 */
	private boolean hasPictures(QuestionEntity question) {
		if(question.getSnsItemFiles() != null && question.getSnsItemFiles().size() > 0) {
			for (SnsFileItem snsFileItem : question.getSnsItemFiles()) {
				ServerFile file = snsFileItem.getSnsServerFile();
				if(TextUtils.isEmpty(file.getFileType())) {
					continue;
				}

				if (picExts.contains(file.getFileType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each file is checked against attachExts first, so a type present in both lists counts as an
	 * attachment, not a picture. Picture short paths and full paths are gathered in the same
	 * order, so thumbnail i matches original i.
	 */
	private void bindPictures(ViewHolder holder, QuestionEntity question) {
		if(question.getSnsItemFiles() != null && question.getSnsItemFiles().size() > 0) {
			StringBuilder attach = new StringBuilder();
			StringBuilder attachTitle = new StringBuilder();
			StringBuilder shortPic = new StringBuilder();
			StringBuilder originalPic = new StringBuilder();
			for (SnsFileItem snsFileItem : question.getSnsItemFiles()) {
				ServerFile file = snsFileItem.getSnsServerFile();
				if(TextUtils.isEmpty(file.getFileType())) {
					continue;
				}

				if (attachExts.contains(file.getFileType())) {
					attach.append(file.getFilePath() + ",");
					attachTitle.append(file.getOriginalFileName() + ",");
				} else if (picExts.contains(file.getFileType())) {
					shortPic.append(file.getShortpath() + ",");
					originalPic.append(file.getFilePath() + ",");
				}
			}

			String attachs = attach.toString();
			String titles = attachTitle.toString();
			String shortPics = shortPic.toString();
			String originalPics = originalPic.toString();

			if (TextUtils.isEmpty(originalPics)) {
				holder.imageGrid.setVisibility(View.GONE);
			} else {
				// The trailing comma is cut at its last index: pictures s1/o1 and s2/o2 give
				// "s1,s2" and "o1,o2". These strings are stored on the entity and then expanded
				// into full URL arrays.
				shortPics = shortPics.substring(0, shortPics.lastIndexOf(","));
				originalPics = originalPics.substring(0, originalPics.lastIndexOf(","));

				question.setThumbnailPic(shortPics);
				question.setOriginalPic(originalPics);

				holder.imageGrid.setVisibility(View.VISIBLE);
				final String [] thumbnails = PicHelper.toFullUrls(shortPics);
				String [] originals = PicHelper.toFullUrls(originalPics);
				// An adapter is set only when toFullUrls yields at least one URL.
				if (thumbnails.length > 0) {
					PictureAdapter pictureAdapter = new PictureAdapter(mContext,
							R.drawable.thumble_default_photo, thumbnails);
					holder.imageGrid.setAdapter(pictureAdapter);
					// This keeps the grid from taking focus inside the list row.
					holder.imageGrid.setFocusable(false);
					holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
								long arg3) {
							openPhotoBrowser(positon, thumbnails, originals);
						}
					});
				}
			}
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * The progress bar's tag holds the local path of an earlier download. When that path names an
	 * existing file, the file is opened and no download starts. Otherwise the bar is shown and the
	 * loader fetches preview URL plus attachUrl, which ends in onLoadComplete.
	 */
	private void downloadAttach(Attach attach, View v) {
		ProgressBar progress = (ProgressBar) v.findViewById(R.id.progressbar_attach);
		String tag = (String) progress.getTag();
		if(tag == null || "".equals(tag)) { //如果第一次打开，本地不存在且未初始化
		} else { //非第一次打开
			if(FileUtil.isExistingFile(tag)) { //当前路径存在
				AttachHelper.openFile(mContext.getApplicationContext(), tag);
				return;
			}
		}

		progress.setVisibility(View.VISIBLE);
		String attachUrl = Global.getEcFilePreviewUrl() + attach.attachUrl;
		mFileLoader.load(attachUrl, progress);
	}

	/**
	 * Only type 1 does anything: it opens QuestionReleaseActivity in mode 4 with the question id
	 * as "discussId". Request code 3 lets the host activity see the result.
	 */
	private class TimeLineListener implements View.OnClickListener {
		private QuestionEntity question;
		private int type;

		public TimeLineListener(int type, QuestionEntity question) {
			this.type = type;
			this.question = question;
		}

		@Override
		public void onClick(View v) {
			if (type == 1) {// 提问
				Intent intent = new Intent(mContext,
						QuestionReleaseActivity.class);
				intent.putExtra("mode", 4);
				intent.putExtra("discussId", question.getId());
				((Activity) mContext).startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * Both arrays and the tapped position go to the photo browser, and the screen change uses a
	 * fade in and fade out.
	 */
	private void openPhotoBrowser(int position, String [] thumbnails, String [] originals) {
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at density
	 * 1.5 gives 15.5, which becomes 15.
	 */
	private int dpToPx(float dp) {
		return (int) (dp * mScale + 0.5f);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						 int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Avatar loads tagged with this context pause only while the list flings and resume on
		// idle or touch scrolling.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			Picasso.with(mContext).pauseTag(mContext);
		} else {
			Picasso.with(mContext).resumeTag(mContext);
		}
	}

	static class ViewHolder {
		ImageView headView;
		TextView nameView;
		TextView contentView;
		FrameLayout frame;
		MyGridView imageGrid;
		TextView questionTimeView;
		TextView commentCountView;
		TextView typeView;
		TextView immediateResponseView;

		ListView listView;
		LinearLayout container;
		TextView extraText;
		ImageView extraIcon;
		ImageView partyIcon;
	}

	@Override
	public void onLoadComplete(ProgressBar progress) {
		progress.setVisibility(View.GONE);
		String savePath = (String) progress.getTag();
		AttachHelper.openFile(mContext.getApplicationContext(), savePath);
	}

	public void stop() {
	}

	/**
	 * Sends the praise request for the question's topic off the main thread. doInBackground yields
	 * true only for a non-null result whose state is 0, and onPostExecute picks the icon from
	 * isPraised.
	 */
	private void praise(final boolean isPraised, final QuestionEntity question,
						final TextView textView, final View imageView, final List<String> userList) {
		final String url = HttpParameters.praiseUrl(1,
				question.getTopicId());
		final HttpApi httpApi = HttpApi.getInstance(mContext);
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				ResultState resultState = httpApi.doGetRequest(url, ResultState.class, false, false);
				if (resultState != null) {
					if (resultState.getState() == 0) {
						return true;
					}
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (isPraised) {
					imageView
							.setBackgroundResource(R.drawable.p_praise_icon_pressed);
				} else {
					imageView.setBackgroundResource(R.drawable.praise_bg4);
				}
				CustomToast.showResource(mContext, R.string.hint_fail);
			}
		}.execute();
	}

	/**
	 * Opens the detail with the question id and type 1 under request code 2, casting the context
	 * to FragmentActivity.
	 */
	private void openQuestionDetail(QuestionEntity entity) {
		Intent intent = new Intent(mContext, QuesDetailActivity.class);
		intent.putExtra("question_ID", entity.getId());
		intent.putExtra("question_type", 1);
		((FragmentActivity) mContext).startActivityForResult(intent, 2);
	}

	/**
	 * Grows the view from 0.3 to full scale over the first 100 ms, then shrinks it back to 0.3
	 * starting at 100 ms. The whole pulse lasts 200 ms with one shared interpolator.
	 */
	private void playPulseAnimation(View view) {
		ScaleAnimation scale = new ScaleAnimation(0.3f, 1f, 0.3f, 1f);
		scale.setDuration(100);
		scale.setStartOffset(0);
		ScaleAnimation scale2 = new ScaleAnimation(1f, 0.3f, 1f, 0.3f);
		scale2.setDuration(100);
		scale2.setStartOffset(100);

		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		set.addAnimation(scale2);

		view.clearAnimation();
		view.startAnimation(set);
	}
}

/*
 * Binds reply items into list rows, showing the author name, reply text with its links, smileys
 * and @/reply markup, a relative time, the avatar, and any attachments and pictures. Server files
 * are split into attachments and pictures by their type, using extension lists loaded from
 * resources. When a reply has no server pictures, the row shows the locally cached upload paths
 * from the static cache in TopicReleaseActivity, keyed by reply id. Tapping a row opens the reply
 * screen and tapping the avatar opens the profile. The author's own replies get a delete button,
 * which asks for confirmation, runs the request on a thread pool and posts the list update back
 * through the row's view. The context must be an Activity, and a TopicDetailActivity for deletion,
 * because the code casts it to both.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.Result;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

public class ReplyAdapter2 extends BaseGroupAdapter<SnsItem> implements FileLoader.OnLoadCompleteListener {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Screen density used by toPixels to turn dp into pixels.
	 */
	private float mScale; // used for converting dp unit to pixel unit

	/**
	 * The file-type lists decide how a server file is shown: a type found in attachFileExts
	 * becomes an attachment, and one found only in picFileExts becomes a picture.
	 */
	private List<String> attachFileExts;
	private List<String> picFileExts;
	private List<String> picPaths;

	/**
	 * Action codes carried by TimeLineListener to choose what a click does.
	 */
	private static final int ACTION_REPLY = 1;
	private static final int ACTION_PROFILE = 2;
	private static final int ACTION_DELETE = 3;

	/**
	 * One loader serves every row, and this adapter is its completion listener, so downloads
	 * finish in onLoadComplete.
	 */
	private HttpFileLoader mFileLoader;

	public ReplyAdapter2(Context context) {
		super(context);
		mContext = context;
		attachFileExts = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
		picFileExts = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));
		inflater = LayoutInflater.from(mContext);
		mScale = mContext.getResources().getDisplayMetrics().density;
		mFileLoader = new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder pattern: the child views are looked up once when a row is inflated, kept in
		// the row's tag and reused when the row is recycled.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sns_item_share1, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.linkWrap = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
			holder.phoneType = (TextView) convertView.findViewById(R.id.tv_phone_type);
			holder.imageGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
			holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_reply_tv);
			holder.replyIcon = (ImageView) convertView.findViewById(R.id.iv_reply);
			holder.replyLayout = convertView.findViewById(R.id.layout_reply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SnsItem item = (SnsItem) getItem(position);
		String cont = item.getContent();
		// A null content becomes an empty string so the link parser always gets text.
		if (cont == null) {
			cont = "";
		} else {
			cont = item.getContent();
		}
		holder.name.setText(Global.nullToEmpty(item.getCreateMbrName()));
		holder.linkWrap.removeAllViews();

		// links are laid out into linkWrap, then smileys and @/reply markup are applied
		CharSequence content = SmileyAtReplyParser.buildReplyText(
				String.valueOf(TopicParserUtil.parseLinkBlock(mContext, holder.linkWrap, R.drawable.url_img_default, cont)),
				item.getSnsDscsFwdMbr(), item.getCreateMbrName(), item.getParentMemName());
		holder.content.setText(content);
		// The text view is hidden when the built text equals an empty or a single-space string.
		if (content.equals("") || content.equals(" ")) {
			holder.content.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
		}
		// Only the author's own replies get the delete button. A null creator id never matches, so
		// the button stays hidden.
		if (item.getCreateMbrId() != null && item.getCreateMbrId().equals(Global.getMemberId())) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			// Each button gets a new listener on every bind, so a recycled row never acts on the
			// item it showed before.
			holder.deleteButton.setOnClickListener(new TimeLineListener(ACTION_DELETE, item));
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		holder.phoneType.setText(item.getPushFrom());

		// With no create time, an empty string is shown so a recycled row does not keep the old
		// time.
		String time = "";
		if (item.getCreateTime() != null) {
			time = StringFormatters.formatRelativeTime(item.getCreateTime());
		}
		holder.time.setText(time);
		// bindFiles binds the server files first. Pictures already on the server replace the local
		// upload cache for this reply, so that cache entry is dropped. Otherwise the locally cached
		// upload paths are shown.
		bindFiles(holder, item);
		if (!hasPictureFile(item)) {
			bindUploadedPics(holder, item);
		} else {
			TopicReleaseActivity.getUpPicCacheMap().remove(item.getId());
		}
		// The avatar URL is the preview base plus the item's icon path. The Picasso request is
		// tagged with the context, and the default photo is used while loading and on error.
		Picasso.with(mContext).load(Global.getEcFilePreviewUrl() + item.getIconUrl())
				.tag(mContext).placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
				.centerCrop().fit().into(holder.avatar);

		// The whole row and the reply area both open the reply screen, while the avatar opens the
		// profile instead.
		holder.replyLayout.setOnClickListener(new TimeLineListener(ACTION_REPLY, item));
		convertView.setOnClickListener(new TimeLineListener(ACTION_REPLY, item));
		holder.avatar.setOnClickListener(new TimeLineListener(ACTION_PROFILE, item));
		return convertView;
	}

	/**
	 * Joins each cached path, prefixed with the preview base, into a comma list, drops the last
	 * comma and splits it again. For example, paths a.jpg and b.jpg give two URLs, and the
	 * thumbnail and original arrays come out the same. With no cache entry for this reply, the
	 * grid is hidden.
	 */
	private void bindUploadedPics(ViewHolder holder, SnsItem item) {
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(item.getId())) {
			List<String> tempList = TopicReleaseActivity.getUpPicCacheMap().get(item.getId());
			holder.imageGrid.setVisibility(View.VISIBLE);
			String temp = "";
			for (String path : tempList) {
				temp = temp + Global.getEcFilePreviewUrl() + path + ",";
			}

			if (temp.length() > 0) {
				final String thumbnailPic = temp.substring(0, temp.length() - 1);
				final String originalPic = temp.substring(0, temp.length() - 1);
				final String[] thumbnails = thumbnailPic.split(",");
				final String[] originals = originalPic.split(",");
				PictureAdapter pa = new PictureAdapter(mContext, R.drawable.thumble_default_photo, thumbnails);
				holder.imageGrid.setAdapter(pa);
				holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						openPhotoBrowser(pos, thumbnails, originals);
					}

				});
			}

		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}
	}

	public List<String> getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(List<String> picPaths) {
		this.picPaths = picPaths;
	}

	/**
	 * 有创建的列表类型里面是否有图片文件
	 */
	private boolean hasPictureFile(SnsItem item) {
		// Returns true at the first server file whose type is in the picture list, skipping files
		// that have an empty type. It returns false when there are no files.
		if (item.getSnsItemFiles() != null && item.getSnsItemFiles().size() > 0) {
			for (SnsFileItem sItem : item.getSnsItemFiles()) {
				ServerFile sFile = sItem.getSnsServerFile();
				if (TextUtils.isEmpty(sFile.getFileType())) {
					continue;
				}
				if (picFileExts.contains(sFile.getFileType())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Bind files to item
	 */
	private void bindFiles(ViewHolder holder, SnsItem item) {
		// Sorts the reply's server files into attachments and pictures in one pass. Types in
		// neither list, and empty types, are ignored.
		if (item.getSnsItemFiles() != null && item.getSnsItemFiles().size() > 0) {
			StringBuilder attachFiles = new StringBuilder();
			StringBuilder attachTips = new StringBuilder();
			StringBuilder thumbnailPics = new StringBuilder();
			StringBuilder originalPics = new StringBuilder();
			for (SnsFileItem sItem : item.getSnsItemFiles()) {

				ServerFile sFile = sItem.getSnsServerFile();
				if (TextUtils.isEmpty(sFile.getFileType())) {
					continue;
				}

				// Attachments are checked first, so a type listed in both arrays counts as an
				// attachment.
				if (attachFileExts.contains(sFile.getFileType())) {

					// Every entry gets a trailing comma, which is cut off below at the last comma.
					// For example, "x.doc,y.pdf," becomes "x.doc,y.pdf".
					attachFiles.append(sFile.getFilePath() + ",");
					attachTips.append(sFile.getOriginalFileName() + ",");

				} else if (picFileExts.contains(sFile.getFileType())) {

					thumbnailPics.append(sFile.getShortpath() + ",");
					originalPics.append(sFile.getFilePath() + ",");

				}
			}

			String attachments = attachFiles.toString();
			String ts = attachTips.toString();
			if (TextUtils.isEmpty(attachments)) {
				holder.attachList.setVisibility(View.GONE);
			} else {
				holder.attachList.setVisibility(View.VISIBLE);

				final String attachment = attachments.substring(0, attachments.lastIndexOf(","));
				String tips = ts.substring(0, ts.lastIndexOf(","));
				// The joined attachment paths and names are stored back on the item, paired by
				// position.
				item.setAttachPath(attachment);
				item.setAttachTip(tips);

				final Group attachGroup = AttachHelper.buildAttachGroup(attachment, tips);

				// An adapter and click handler are set only when the built group has entries.
				if (attachGroup.size() > 0) {

					AttachAdapter attachmentAdapter = new AttachAdapter(mContext);
					holder.attachList.setAdapter(attachmentAdapter);
					attachmentAdapter.setGroup(attachGroup);
					holder.attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							openAttachment((Attach) attachGroup.get(position), view);
						}
					});

				}
			}
			String thumbnailPic = thumbnailPics.toString();
			String oPic = originalPics.toString();
			if (TextUtils.isEmpty(oPic)) {
				holder.imageGrid.setVisibility(View.GONE);
			} else {
				holder.imageGrid.setVisibility(View.VISIBLE);
				// Thumbnails come from the short paths and originals from the full paths.
				// PicHelper turns both into full URLs, and the same tap position indexes into both
				// arrays.
				thumbnailPic = thumbnailPic.substring(0, thumbnailPic.lastIndexOf(","));
				oPic = oPic.substring(0, oPic.lastIndexOf(","));
				item.setThumbnailPic(thumbnailPic);
				item.setOriginalPic(oPic);
				final String[] thumbnails = PicHelper.toFullUrls(thumbnailPic);
				final String[] originals = PicHelper.toFullUrls(oPic);

				if (thumbnails.length > 0) {
					PictureAdapter picAdapter = new PictureAdapter(mContext, R.drawable.thumble_default_photo, thumbnails);
					holder.imageGrid.setAdapter(picAdapter);
					holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							openPhotoBrowser(position, thumbnails, originals);
						}
					});

				}
			}
		} else {
			// With no server files, both views are hidden. getView may then show the grid again
			// from the upload cache.
			holder.attachList.setVisibility(View.GONE);
			holder.imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * The progress bar's tag marks a file already fetched. With no tag, or an empty one, the file
	 * is downloaded. With a path whose file exists, it is opened directly. With a path whose file
	 * is gone, it is downloaded again. The bar is handed to the loader and comes back in
	 * onLoadComplete.
	 */
	private void openAttachment(Attach attach, View view) {
		ProgressBar pb = (ProgressBar) view.findViewById(R.id.progressbar_attach);
		Object tag = pb.getTag();
		if (tag == null || "".equals(tag)) {
			pb.setVisibility(View.VISIBLE);
			mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, pb);
		} else { // 如果附件存在，那么直接打开。
			String path = (String) tag;
			if (FileUtil.isExistingFile(path)) {
				AttachHelper.openFile(mContext, path);
			} else {
				pb.setVisibility(View.VISIBLE);
				mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, pb);
			}

		}
	}

	/**
	 * Sends the tapped position and both URL arrays to the photo browser, then applies a fade
	 * transition. This needs an Activity context because of the cast.
	 */
	private void openPhotoBrowser(int position, String[] thumbnails, String[] originals) {
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * A click handler bound to one item and one action code.
	 */
	private class TimeLineListener implements View.OnClickListener {

		private int action;
		private SnsItem item;

		public TimeLineListener(int action, SnsItem item) {
			this.action = action;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (action) {
			case ACTION_REPLY:
				Intent intent = new Intent(mContext, TopicReleaseActivity.class);
				// Mode 1 with the discussion id and this reply's id opens the reply screen as a
				// reply to this reply. The result comes back to the Activity under request code 3.
				intent.putExtra("mode", 1);
				intent.putExtra("discussId", item.getDiscussionId());
				intent.putExtra("parentId", item.getId()); // 回复：所属讨论Id，被回复回复的id
				intent.putExtra("replyMbr", item.getCreateMbrName()); // 被回复成员的名称
				((Activity) mContext).startActivityForResult(intent, 3);
				break;
			case ACTION_PROFILE:
				TopicHelper.showTopicMessage((Activity) mContext, item.getCreateMbrId());
				break;
			case ACTION_DELETE:
				confirmDelete(item, v);
				break;
			}
		}
	}

	/**
	 * Runs on a pool thread, started from confirmDelete, and makes a blocking GET. Only a result
	 * whose value equals "success" counts as done, so a null result is a failure. Both outcomes
	 * are posted through the view so that list and toast changes happen on the UI thread.
	 */
	private void deleteSnsItem(final SnsItem item, View view) {
		String url = HttpParameters.deleteSnsReplyUrl(item.getId());
		Result result = CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(url, Result.class, false, false);
		if (result != null && "success".equals(result.getResult())) {
			view.post(new Runnable() {
				@Override
				public void run() {
					// The item is removed from the backing group, the activity's reply count is
					// lowered, and the list is redrawn.
					getGroup().remove(item);
					((TopicDetailActivity) mContext).reduceReplyCount();
					notifyDataSetChanged();
				}
			});
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					CustomToast.showResource(mContext, R.string.fail_favorite);
				}
			});
		}
	}

	/**
	 * Nothing is sent until the positive button is pressed. Cancel only closes the dialog.
	 */
	private void confirmDelete(final SnsItem item, final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.delete_share).setMessage(R.string.delete_ok)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					CCApplicationDelegate.getInstance();
					// The delete request goes to the shared pool so the network call stays off the
					// UI thread.
					CCApplicationDelegate.mThreadPool.execute(new Runnable() {
						@Override
						public void run() {
							deleteSnsItem(item, view);
						}
					});
				}
			}).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
	}

	static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView content;
		ImageView linkIcon;
		TextView linkTitle;
		TextView time;
		TextView phoneType;
		GridView imageGrid;
		ListView attachList;
		TextView deleteButton;
		View replyLayout;
		ImageView replyIcon;
		LinearLayout linkWrap;
		FrameLayout linkFrame;
		LinearLayout linkLayout;
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device
	 * density.
	 * 
	 * @param dp
	 *            A value in dp (density independent pixels) unit. Which we need to
	 *            convert into pixels
	 * @return An int value to represent px equivalent to dp depending on device
	 *         density
	 */
	private int toPixels(float dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncating. For example, 7dp at density
		// 1.5 gives 10.5 + 0.5, which is 11.
		return (int) (dp * mScale + 0.5f);
	}

	@Override
	public void onLoadComplete(ProgressBar pb) {
		pb.setVisibility(View.GONE);
		Object tag = pb.getTag();
		AttachHelper.openFile(mContext, (String) tag);
	}

}

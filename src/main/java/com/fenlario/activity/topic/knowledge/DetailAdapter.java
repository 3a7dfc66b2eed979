/*
 * Shows each SnsItem reply of a discussion as a list row with author, avatar, parsed text, time,
 * pictures and attachments, and handles the row's clicks. getView reuses rows through ViewHolder,
 * then bindFiles sorts the item's server files by extension into an attachment list and a picture
 * grid; when the item has no server images, bindUploadPics fills the grid from
 * TopicReleaseActivity's upload cache instead. Binding also writes the converted content,
 * attachment and picture strings back onto the SnsItem. Deleting goes from a confirm dialog to a
 * request on the application thread pool, and the row is then removed through handler on the
 * looper that built the adapter.
 */
package com.fenlario.activity.topic.knowledge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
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
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

/**
 * List adapter whose rows come from the sns_item_share layout, one per SnsItem, with click
 * listeners that open the reply screen, the photo browser, or attachment downloads.
 */
public class DetailAdapter extends ArrayAdapter<SnsItem> {

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * One loader serves every row's attachment downloads.
	 */
	private HttpFileLoader mFileLoader = new HttpFileLoader();

	/**
	 * Extension lists from resources; bindFiles checks attachExts before picExts, so a type listed
	 * in both counts as an attachment.
	 */
	private List<String> attachExts;
	private List<String> picExts;

	/**
	 * deleteItem runs on a pool thread and posts its list change here.
	 */
	private Handler handler;
	private float mScale;


	public DetailAdapter(Context context, int resource, int textViewResourceId,	List<SnsItem> objects) {
		super(context, resource, textViewResourceId, objects);
		mContext = context;

		inflater = LayoutInflater.from(mContext);

		attachExts = Arrays
				.asList(context.getResources().getStringArray(
						R.array.attachfileExt));
		picExts = Arrays.asList(context.getResources().getStringArray(
				R.array.picfileExt));

		// The handler uses the looper of the thread that calls the constructor, so building the
		// adapter on the main thread keeps list changes on the UI thread.
		handler = new Handler(Looper.myLooper());

		mScale = mContext.getResources().getDisplayMetrics().density;
	}



	/**
	 * Recycles the row through its ViewHolder, then binds every view from the item at position,
	 * replacing listeners and visibility left over from the row's previous item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and looked up only once; a recycled row brings its holder back through
		// the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sns_item_share, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.linkWrap = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
			holder.linkImageView = (ImageView) convertView.findViewById(R.id.iv_share_link);
			holder.linkTitleView = (TextView) convertView.findViewById(R.id.tv_link_title);
			holder.phoneTypeView = (TextView) convertView.findViewById(R.id.tv_phone_type);
			holder.imageGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
			holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.deleteView = (TextView) convertView.findViewById(R.id.delete_reply_tv);
			holder.replyView = (ImageView) convertView.findViewById(R.id.iv_reply);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bind view
		SnsItem item = getItem(position);
		holder.nameView.setText(Global.nullToEmpty(item.getCreateMbrName()));

		String content = item.getContent();
		content = (content == null ? "" : item.getContent());
		content = SmileyAtReplyParser.convertImgTagsToSmileyText(content);
		// The converted text is stored back on the item, so later binds of the same item start
		// from already converted content.
		item.setContent(content);
		// parseLinkBlock fills linkWrap from any link block in content and returns the text left
		// over, which is what gets styled and shown.
		String text = TopicParserUtil.parseLinkBlock(mContext, holder.linkWrap, R.drawable.url_img_default, content);
		CharSequence styledText = SmileyAtReplyParser.buildReplyText(text, item.getSnsDscsFwdMbr(), item.getCreateMbrName(), item.getParentMemName());
		holder.contentView.setText(styledText);
		holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

		// Content is hidden when the text left after parseLinkBlock is empty or a single space.
		if(text.equals("") || text.equals(" ")) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
		}
		// Only the poster's own replies get a delete action; getCreateMbrId must not be null,
		// since equals is called on it.
		if(item.getCreateMbrId().equals(Global.getMemberId())) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setOnClickListener(new TimeLineListener(ACTION_DELETE, item));
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}

		holder.phoneTypeView.setText(item.getPushFrom());
		// A null create time shows as an empty time instead of being formatted.
		holder.timeView.setText(item.getCreateTime() != null ? StringFormatters.formatRelativeTime(item.getCreateTime()): "");
		// show附件列表
		bindFiles(holder, item, item.getSnsItemFiles());

		// With server images, files are bound first and images second; the second call decides the
		// picture grid, and the saved visibility keeps the first call's attachment list.
		if (item.getSnsItemImage()!=null &&!item.getSnsItemImage().isEmpty()) {
			// Once the server returns images for this id, the local upload cache entry is dropped,
			// so bindUploadPics is not used for it again.
			TopicReleaseActivity.getUpPicCacheMap().remove(item.getId());
			// The images carry no attachments, so the attachment list stays as the file bind left it.
			int attachVisibility = holder.attachList.getVisibility();
			bindFiles(holder, item, item.getSnsItemImage());
			holder.attachList.setVisibility(attachVisibility);
		} else {
			// Without server images, the grid comes from the upload cache, overriding the grid
			// visibility the file bind set.
			bindUploadPics(holder, item);
		}

		// The avatar URL is the preview base plus the item's icon path; default_photo shows while
		// loading and on error.
		Picasso.with(mContext).load(Global.getEcFilePreviewUrl() + item.getIconUrl())
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo)
				.centerCrop()
				.fit()
				.into(holder.headView);

		// Both the reply icon and the whole row start a reply to this item.
		holder.replyView.setOnClickListener(new TimeLineListener(ACTION_REPLY, item));
		convertView.setOnClickListener(new TimeLineListener(ACTION_REPLY, item));

		holder.headView.setOnClickListener(new TimeLineListener(ACTION_AVATAR, item));

		return convertView;
	}

	private static final int ACTION_REPLY = 1;
	private static final int ACTION_AVATAR = 2;
	private static final int ACTION_DELETE = 3;
	/**
	 * Each listener keeps the action code and the item it was bound with, so a click acts on that
	 * item even after the row is rebound.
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
				// The reply screen opens in mode 1, with the discussion id, this item's id as
				// parent and the author name to reply to.
				Intent intent = new Intent(mContext, TopicReleaseActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("discussId", item.getDiscussionId());
				intent.putExtra("parentId", item.getId());
				intent.putExtra("replyMbr", item.getCreateMbrName());
				mContext.startActivity(intent);
				break;
			case ACTION_DELETE:
				confirmDelete(item);
			}
		}
	}

	/**
	 * Builds the grid from locally cached upload paths for this item id, or hides the grid when
	 * the cache has no entry.
	 */
	private void bindUploadPics(ViewHolder holder, final SnsItem item) {
		if (TopicReleaseActivity.getUpPicCacheMap().containsKey(item.getId())) {
			List<String> upPics = TopicReleaseActivity.getUpPicCacheMap().get(item.getId());

			holder.imageGrid.setVisibility(View.VISIBLE);
			String temp = "";

			// Paths are joined into one comma string of full preview URLs; thumbnails and
			// originals then come from the same string, so the grid shows full-size images.
			for (String path : upPics) {
				String url = Global.getEcFilePreviewUrl() + path;
				temp += url + ",";
			}

			// Example: cached paths a.jpg and b.jpg give "Ua.jpg,Ub.jpg," with U the preview base;
			// the trailing comma is cut, and the split yields two entries. An empty path list
			// leaves temp empty and sets no adapter.
			if (temp.length() > 0) {
				String thumbnailPic = temp.substring(0, temp.length() - 1);
				String originalPic = temp.substring(0, temp.length() - 1);
				final String[] thumbnails = thumbnailPic.split(",");
				final String[] originals = originalPic.split(",");

				PictureAdapter adapter = new PictureAdapter(mContext, R.drawable.thumble_default_photo, thumbnails);
				holder.imageGrid.setAdapter(adapter);

				holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						openPhotoBrowser(position, thumbnails, originals);
					}
				});
			}
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}

	}
	private String[] thumbnails;
	private String[]  originals;
	private List<String> picUrls;
	public List<String> getPicUrls() {
		return picUrls;
	}

	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}

	/**
	 * Sorts the files by type into attachments and pictures, shows or hides attachList and
	 * imageGrid to match, and stores the joined strings on the item. An empty or null group hides
	 * both views at once.
	 */
	private void bindFiles(ViewHolder holder, SnsItem item, final Group<SnsFileItem> files) {

        if(files == null || files.size() <= 0) {
            holder.imageGrid.setVisibility(View.GONE);
            holder.attachList.setVisibility(View.GONE);
            return;
        }

		String temp = "";
		String tips = "";

		String thumbnailPic = "";
		String originalPic = "";


		for(SnsFileItem f : files) {
			ServerFile file = f.getSnsServerFile();

			// Files without a type are skipped; files whose type is in neither list are dropped as
			// well.
			if(TextUtils.isEmpty(file.getFileType())) {
                continue;
            }

            if(attachExts.contains(file.getFileType())) {
                temp += file.getFilePath() + ",";
                tips += file.getOriginalFileName() + ",";
            } else if(picExts.contains(file.getFileType())) {
                // picture
                thumbnailPic +=  file.getShortpath() + ",";
                originalPic += file.getFilePath() + ",";
            }
		}
		if (TextUtils.isEmpty(temp)) {
			holder.attachList.setVisibility(View.GONE);
		} else {
			holder.attachList.setVisibility(View.VISIBLE);

			// remove last ","
			String attachPath = temp.substring(0, temp.lastIndexOf(","));
			String attachTips = tips.substring(0, tips.lastIndexOf(","));

			item.setAttachPath(attachPath);
			item.setAttachTip(attachTips);

			// The attachment group is built from the paired path and name strings; an empty group
			// leaves the list visible but sets no adapter.
			final Group<Attach> attachGroup = AttachHelper.buildAttachGroup(attachPath, attachTips);

			if (attachGroup.size() > 0) {
				final AttachAdapter adapter = new AttachAdapter(mContext);
				holder.attachList.setAdapter(adapter);
				adapter.setGroup(attachGroup);
				holder.attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The progress bar of the clicked row is shown before downloadAttach,
						// which reads its tag and progress to decide what to do.
						ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
						progressBar.setVisibility(View.VISIBLE);
						downloadAttach(attachGroup.get(position), progressBar);
					}
				});
			}
		}


        // The grid is shown only when at least one picture file was found.
        if(TextUtils.isEmpty(originalPic)) {
            holder.imageGrid.setVisibility(View.GONE);
        } else {
            holder.imageGrid.setVisibility(View.VISIBLE);

			String thumbnailPicPathUrl = thumbnailPic.substring(0, thumbnailPic.lastIndexOf(","));
			String originalPicPathUrl = originalPic.substring(0, originalPic.lastIndexOf(","));
			item.setThumbnailPic(thumbnailPicPathUrl);
			item.setOriginalPic(originalPicPathUrl);
			final String[] thumbnails = PicHelper.toFullUrls(thumbnailPicPathUrl);

            final String[] originals = PicHelper.toFullUrls(originalPicPathUrl);
            if (thumbnails.length > 0) {
                PictureAdapter adapter = new PictureAdapter(mContext, R.drawable.thumble_default_photo, thumbnails);
                holder.imageGrid.setAdapter(adapter);

                holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        openPhotoBrowser(position, thumbnails, originals);
                    }
                });
            }
        }


	}

	/**
	 * Uses the progress bar as download state: with no tag and zero progress a download starts;
	 * with no tag and some progress nothing happens, since a download is under way; a tag is cast
	 * to String and opened as the local file path.
	 */
	private void downloadAttach(Attach attach, ProgressBar progressBar) {
		// 文件是否正在下载
		Object tag = progressBar.getTag();
		if(tag == null) {
			if(progressBar.getProgress() == 0) {
				// 文件没有下载
				mFileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, progressBar);
			}
		} else {
			// 打开文件
			String filePath = (String) tag;
			AttachHelper.openFile(mContext, filePath);
		}
	}

	/**
	 * Hands the tapped index and both URL arrays to the photo browser, which receives thumbnails
	 * and originals in matching order.
	 */
	private void openPhotoBrowser(int position, String[] thumbnails,
			String[] originals) {
		Intent intent = new Intent(mContext, PhotoBrowseActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("thumbnails", thumbnails);
		intent.putExtra("originals", originals);
		mContext.startActivity(intent);
	}


	/**
	 * Example: 3 dp at scale 1.5 gives 4.5 + 0.5 = 5.0, cast to 5 px; the added half rounds to the
	 * nearest pixel.
	 */
	private int toPixels(float dp) {
		// pixel = dp * (density / 160)
		// density = 160 * scale
		return (int)(dp * mScale + 0.5f);
	}

	/**
	 * Sends a blocking GET to delete the reply by its id, so it must run off the main thread, as
	 * confirmDelete arranges.
	 */
	private void deleteItem(final SnsItem item) {
		String url = HttpParameters.deleteSnsReplyUrl(item.getId());
		Result result = CCApplicationDelegate.getInstance().getHttpApi().doGetRequest(url, Result.class, false, false);
		// The item leaves the list only on a "success" result. Any other result leaves the list
		// unchanged. This runs on the thread pool, so the list changes on handler's thread.
		if (result!=null&&"success".equals(result.getResult())) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					remove(item);
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Asks before deleting; OK closes the dialog and hands deleteItem to the application thread
	 * pool, while cancel only closes it.
	 */
	private void confirmDelete(final SnsItem item) {
		AlertDialog dlg =  new AlertDialog.Builder(mContext).setTitle(
				R.string.delete_share).setMessage(R.string.delete_ok)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						CCApplicationDelegate.mThreadPool.execute(new Runnable() {
							@Override
							public void run() {
								deleteItem(item);
							}
						});
					}
				}).setNegativeButton(R.string.cancle,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dlg.show();
	}



	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView headView;
		TextView nameView;
		TextView contentView;
		LinearLayout linkWrap;
		ImageView linkImageView;
		TextView linkTitleView;
		FrameLayout frameView;
		TextView phoneTypeView;
		GridView imageGrid;
		ListView attachList;
		TextView timeView;
		TextView extraView;
		TextView deleteView;
		ImageView replyView;

	}

}

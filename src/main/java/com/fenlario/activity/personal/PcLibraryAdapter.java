/*
 * Binds library entries into list rows: creator, title, summary, keyword, date, category and a
 * circular avatar, plus an image grid and an attachment list built from the entry's file items.
 * File items are kept only when their type appears in extension lists loaded from resources.
 * Tapping an image opens a photo browser with the thumbnail and original URL arrays. Tapping an
 * attachment opens the local file named by the row progress bar's tag if it exists, and otherwise
 * starts a download on the shared loader, whose callback hides the bar and opens the file. The
 * adapter also pauses Glide requests while the list is flung.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.model.library.Library;
import com.valvanor.tiananyungu.R;

import java.util.Arrays;
import java.util.List;

/**
 * 文库列表适配器
 */
public class PcLibraryAdapter extends BaseGroupAdapter<Library> implements AbsListView.OnScrollListener,
		FileLoader.OnLoadCompleteListener {

	private float mScale;
	private HttpFileLoader mFileLoader;

	/**
	 * Filled once in the constructor from string-array resources; a file item passes only if its
	 * type exactly matches an entry here, so matching is case-sensitive.
	 */
	private List<String> attachExts;
	private List<String> picExts;

	private LayoutInflater inflater;
	private Context mContext;

	public PcLibraryAdapter(Context context) {
		super(context);
		mContext = context;

		attachExts = Arrays.asList(mContext.getResources().getStringArray(R.array.attachfileExt));
		picExts = Arrays.asList(mContext.getResources().getStringArray(R.array.picfileExt));

		inflater = LayoutInflater.from(mContext);
		mScale = context.getResources().getDisplayMetrics().density;

		// One loader serves every row; because this adapter is its completion listener, every
		// attachment download ends in onLoadComplete.
		mFileLoader = new HttpFileLoader();
		mFileLoader.setOnLoadCompleteListener(this);
	}

	public void stop() {
	}

	/**
	 * Caches the child views of one inflated row so findViewById runs only once per row; the
	 * holder is stored as the row's plain tag.
	 */
	static class ViewHolder {
		ImageView headImage; // 人头像
		TextView nameText; // 创建人名称
		TextView timeText; // 文章日期
		TextView tipContentText; // 内容提示
		TextView tv_title; // 文章标题
		TextView contentText; // 文章内容
		TextView keywordText; // 关键字内容
		TextView tipKeywordText; // 关键字提示
		TextView parentCategoryText; // 父目录名称
		TextView categoryText; // 目录名称
		ImageView categoryImage; // 目录左侧图片提示
		LinearLayout wrapLinkLayout; // 包含链接的layout
		GridView imageGrid; // 图片集合控件
		ListView attachList; // 文档附件集合控件
		ImageView favoriteImage; // 收藏图标
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.library_child_item_layout,
					null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tipContentText = (TextView) convertView
					.findViewById(R.id.tip_tv_content);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.keywordText = (TextView) convertView
					.findViewById(R.id.tv_keyword);
			holder.tipKeywordText = (TextView) convertView
					.findViewById(R.id.tip_tv_keyword);
			holder.parentCategoryText = (TextView) convertView
					.findViewById(R.id.tv_category_parent_name);
			holder.categoryText = (TextView) convertView
					.findViewById(R.id.tv_category_sub_name);
			holder.categoryImage = (ImageView) convertView
					.findViewById(R.id.iv_category);
			holder.wrapLinkLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_wrap_link);
			holder.imageGrid = (GridView) convertView
					.findViewById(R.id.grid_status_image);
			holder.attachList = (ListView) convertView
					.findViewById(R.id.list_attach);
			holder.favoriteImage = (ImageView) convertView
					.findViewById(R.id.iv_favorite);

			convertView.setTag(holder);
		} else {
			// Recycled rows keep the previous item's state, so every field below sets both content
			// and visibility on each bind.
			holder = (ViewHolder) convertView.getTag();
		}

		Library library = (Library) getItem(position);
		// Stores the bound entry under a keyed tag, separate from the holder tag, so code that has
		// only the row view can get its entry.
		convertView.setTag(R.layout.library_child_item_layout, library);

		// 设置创建者名称
		holder.nameText.setText(library.getCreatorName());

		// 设置标题和内容;
		String title = library.getTitle() == null ? "" : library.getTitle();
		// The title and the content tip carry the same run of leading spaces, but only one of them
		// gets it: the title when present, otherwise the content tip (see the branch below).
		if (!TextUtils.isEmpty(title)) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("         " + title);
		}else {
			holder.tv_title.setVisibility(View.GONE);
		}
		
		String summary = library.getSummary() == null ? "" : library.getSummary();
		if (TextUtils.isEmpty(title)) {
			holder.tipContentText.setText("         " + mContext.getResources().getString(R.string.tip_library_content));
		} else {
			holder.tipContentText.setText(R.string.tip_library_content);
		}
		holder.contentText.setText(summary);
		
		// 设置关键字内容
		holder.keywordText.setText(library.getKeyword());
		
		// 设置日期
		String time = library.getCreateTime() == null ? "" : library.getCreateTime();
		holder.timeText.setText(time);

		// 设置目录
		String parentCategoryName = library.getParentCategoryName() != null ? library
				.getParentCategoryName() : "";
		holder.parentCategoryText.setText(parentCategoryName);
		// The category icon is shown only when there is a category name; otherwise the text is
		// cleared so a recycled row shows no old name.
		if (!TextUtils.isEmpty(library.getCategoryName())) {
			holder.categoryImage.setVisibility(View.VISIBLE);
			holder.categoryText.setText(library.getCategoryName());
		} else {
			holder.categoryImage.setVisibility(View.GONE);
			holder.categoryText.setText("");
		}

		// 设置收藏状态
		if (library.isIfCollectByMe()) {
			holder.favoriteImage.setImageResource(R.drawable.collected_bg4);
		} else {
			holder.favoriteImage.setImageResource(R.drawable.collect_bg4);
		}
		holder.favoriteImage.setVisibility(View.GONE);

		// 绑定图片
		bindImages(holder, library);
		
		// 绑定文档
		bindAttachments(holder, library);
		
		// The avatar URL is the preview base plus the entry's photo path; Glide shows the default
		// photo while loading and on failure.
		Glide.with(mContext)
				.load(Global.getEcFilePreviewUrl()+library.getPhotoUrl())
				.placeholder(R.drawable.default_photo)
				.error(R.drawable.default_photo)
				.circleCrop()
				.into(holder.headImage);

		return convertView;
	}

	/**
	 * 创建图片集合
	 */
	private void bindImages(ViewHolder holder, Library library) {
		// A grid is shown only if at least one image item has a type listed in picExts; an empty
		// list, a null list or only unmatched types hide it.
		if (library.getAttachmentImageList() != null
				&& library.getAttachmentImageList().size() > 0) {

			StringBuilder shortPath = new StringBuilder();
			StringBuilder filepath = new StringBuilder();
			for (SnsFileItem file : library.getAttachmentImageList()) {
				if (!TextUtils.isEmpty(file.getFileType())
						&& picExts.contains(file.getFileType())) {
					shortPath.append(file.getShortPath() + ",");
					filepath.append(file.getFilePath() + ",");
				}
			}

			String shortPathStr = shortPath.toString();
			String filepathStr = filepath.toString();
			if (TextUtils.isEmpty(filepathStr)) {
				holder.imageGrid.setVisibility(View.GONE);
			} else {
				holder.imageGrid.setVisibility(View.VISIBLE);
				// Drops the trailing comma: items with short paths s1 and s2 build "s1,s2,", which
				// becomes "s1,s2".
				final String thumbnails = shortPathStr.substring(0,
						shortPathStr.lastIndexOf(","));
				final String originals = filepathStr.substring(0,
						filepathStr.lastIndexOf(","));
				// Writes the joined path strings back into the entry, so binding changes the model
				// as well as the view.
				library.setThumbnailPic(thumbnails);
				library.setOriginalPic(originals);
				
				final String[] thumbnailPaths = PicHelper.toFullUrls(thumbnails);
				final String[] originalPaths = PicHelper.toFullUrls(originals);
				if (thumbnailPaths.length > 0) {
					PictureAdapter pictureAdapter = new PictureAdapter(
							mContext, R.drawable.thumble_default_photo,
							thumbnailPaths);
					holder.imageGrid.setAdapter(pictureAdapter);
					// The listener captures this entry's arrays and is replaced on every bind, so
					// a recycled grid opens the current entry's images.
					holder.imageGrid
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									openPhotoBrowser(position, thumbnailPaths,
											originalPaths);
								}
							});
				}
			}
		} else {
			holder.imageGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建文档集合
	 */
	private void bindAttachments(ViewHolder holder, Library library) {
		// Same filtering as bindImages but with attachExts; paths and names are joined in the same
		// order, so the nth path pairs with the nth name.
		if (library.getAttachmentFileList() != null
				&& library.getAttachmentFileList().size() > 0) {

			StringBuilder filepath = new StringBuilder();
			StringBuilder filename = new StringBuilder();
			for (SnsFileItem file : library.getAttachmentFileList()) {
				String type = file.getFileType();
				if (!TextUtils.isEmpty(type) && attachExts.contains(type)) {
					filepath.append(file.getFilePath() + ",");
					filename.append(file.getFileName() + ",");
				}
			}

			String filepathStr = filepath.toString();
			String filenameStr = filename.toString();
			if (TextUtils.isEmpty(filepathStr)) {
				holder.attachList.setVisibility(View.GONE);
			} else {
				holder.attachList.setVisibility(View.VISIBLE);
				final String path = filepathStr.substring(0,
						filepathStr.lastIndexOf(","));
				String name = filenameStr.substring(0,
						filenameStr.lastIndexOf(","));

				library.setAttachPath(path);
				library.setAttachTip(name);

				// The group is built from the comma-joined path and name strings; the list adapter
				// and click handler are set only if it holds at least one item.
				final Group attachGroup = AttachHelper.buildAttachGroup(path, name);
				if (attachGroup.size() > 0) {
					AttachAdapter attachAdapter = new AttachAdapter(mContext);
					holder.attachList.setAdapter(attachAdapter);
					attachAdapter.setGroup(attachGroup);
					holder.attachList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Passes the tapped row view so downloadAttach can find that
									// row's own progress bar.
									downloadAttach(
											(Attach) attachGroup
													.get(position), view);
								}
							});
				}
			}
		} else {
			holder.attachList.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击文档下载附件,已下载则直接打开
	 */
	private void downloadAttach(Attach attach, View view) {
		// The progress bar's tag is read here and in onLoadComplete as the local file path; this
		// class never sets it itself.
		ProgressBar attachProgressBar = (ProgressBar) view.findViewById(R.id.progressbar_attach);
		Object tag = attachProgressBar.getTag();
		// An existing file at the tagged path opens at once with no download; a null, empty or
		// missing path falls through to downloading again.
		if (tag != null && !"".equals(tag)) {
			String filepath = (String) tag;
			if (FileUtil.isExistingFile(filepath)) {
				AttachHelper.openFile(mContext.getApplicationContext(), (String) tag);
				return;
			}
		}
		// The bar is made visible before the download starts and is hidden again only in
		// onLoadComplete.
		attachProgressBar.setVisibility(View.VISIBLE);
		mFileLoader.load(Global.getEcFilePreviewUrl()+attach.attachUrl, attachProgressBar);
	}

	/**
	 * 打开图片浏览Activity
	 * 
	 * @param position
	 *            当前浏览位置
	 * @param thumbnails
	 *            获得缩略图路径
	 * @param originals
	 *            原图路径
	 */
	private void openPhotoBrowser(int position, String[] thumbnails,
			String[] originals) {
		// PhotoBrowseActivity reads the extras "position", "thumbnails" and "originals"; position
		// is the tapped grid index into both arrays.
		Intent photoBrowser = new Intent(mContext, PhotoBrowseActivity.class);
		photoBrowser.putExtra("position", position);
		photoBrowser.putExtra("thumbnails", thumbnails);
		photoBrowser.putExtra("originals", originals);
		mContext.startActivity(photoBrowser);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Requests pause only during a fling; idle and touch scrolling resume them, so images load
		// once the list slows under the finger or stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			Glide.with(mContext).pauseRequests();
		} else {
			Glide.with(mContext).resumeRequests();
		}
	}

	@Override
	public void onLoadComplete(ProgressBar progress) {
		// Runs for the bar passed to load and opens the file named by that bar's tag, using the
		// application context.
		progress.setVisibility(View.GONE);
		Object tag = progress.getTag();
		AttachHelper.openFile(mContext.getApplicationContext(), (String) tag);
	}
}

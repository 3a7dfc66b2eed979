/*
 * Loads keyed items one at a time on a background HandlerThread and mirrors their progress onto
 * ProgressBars on the thread that built the loader. load or loadWithTextView puts a key and its
 * bar into a shared concurrent map and posts a start message. The start handler creates the worker
 * lazily, and the worker walks the map and calls the OnLoadListener for each key. Progress and
 * results come back as messages; finishLoad stores the result string in the bar's tag, drops the
 * key and notifies the OnLoadCompleteListener.
 */
package com.fenlario.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 列表文件加载器
 *
 */
public class FileLoader<T> implements Handler.Callback {
	private static final String TAG = "FileLoader";
	private static final int MSG_START = 0;
	private static final int MSG_PROGRESS = 1;
	private static final int MSG_COMPLETE = 2;

	/**
	 * Pending keys and their bars. The worker iterates this map while the handler thread adds and
	 * removes entries.
	 */
	private final ConcurrentHashMap<T, ProgressBar> progressBars = new ConcurrentHashMap<T, ProgressBar>();
	private OnLoadListener<T> loadListener;
	private OnLoadCompleteListener loadCompleteListener;
	private LoadThread loadThread;

	/**
	 * Bound to the looper of the thread that constructs the loader, so every UI update and
	 * listener call runs there.
	 */
	private final Handler mMainThreadHandler = new Handler(this);

	/**
	 * Shared by every key: the last TextView passed to loadWithTextView shows the percentage of
	 * whichever item reports progress.
	 */
	TextView textView;

	public interface OnLoadListener<T> {
		String loadItem(T key, ProgressCallback progressCallback);
	}

	public interface OnLoadCompleteListener {
		void onLoadComplete(ProgressBar currentProgressBar);
	}

	public interface ProgressCallback {
		void onProgressUpdate(int progress);
	}

	public void setOnLoadListener(OnLoadListener<T> l) {
		this.loadListener = l;
	}

	public void setOnLoadCompleteListener(OnLoadCompleteListener l) {
		this.loadCompleteListener = l;
	}

	public void load(T key, ProgressBar progress) {
		if (key == null || progress == null) {
			return;
		}

		// Starting from 0 matters to callers such as PicHelper.openAttach, which treat a bar at 0
		// with no tag as not yet started.
		progress.setProgress(0);
		progressBars.put(key, progress);
		mMainThreadHandler.sendEmptyMessage(MSG_START);
	}

	public void loadWithTextView(T key, ProgressBar progress, TextView tv) {
		if (key == null || progress == null) {
			return;
		}
		textView = tv;
		progress.setProgress(0);
		progressBars.put(key, progress);
		mMainThreadHandler.sendEmptyMessage(MSG_START);
	}

	/**
	 * Clearing the map first makes finishLoad and updateProgress ignore results still queued for
	 * old keys. quit ends the worker, and the next start message creates a new one.
	 */
	public void stop() {
		progressBars.clear();
		if (loadThread != null) {
			loadThread.quit();
			loadThread = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START:
			startLoading();
			return true;
		case MSG_COMPLETE:
			Object[] objs = (Object[]) msg.obj;
			@SuppressWarnings("unchecked")
			T key = (T) objs[0];
			// A null result becomes an empty string, which finishLoad treats as a failure.
			String result = (String) (objs[1] == null ? "" : objs[1]);

			finishLoad(key, result);
			return true;
		case MSG_PROGRESS:
			updateProgress((T) msg.obj, msg.arg1);
			return true;
		}
		return false;
	}

	private void startLoading() {
		if (loadThread == null) {
			loadThread = new LoadThread();
			loadThread.start();
		}
		if (textView != null) {
			textView.setText("0%");
		}
		// Each start message queues one more pass over the map on the worker, so a key added after
		// a pass began is picked up by a later pass.
		loadThread.requestLoad();
	}

	private void updateProgress(T key, int progress) {
		// Keys that already finished or were cleared by stop are skipped, so late progress
		// messages do nothing.
		if (progressBars.containsKey(key)) {
			progressBars.get(key).setProgress(progress);
			if (textView != null) {
				textView.setText(progress + "%");
			}
		}
	}

	private void finishLoad(T key, String filePath) {
		if (progressBars.containsKey(key)) {
			ProgressBar progress = progressBars.get(key);

			// An empty or not-found result leaves the bar at 0, and anything else counts as
			// success at 100. The tag gets the result string either way.
			if (TextUtils.isEmpty(filePath) || HttpFileLoader.FILE_NOT_FOUND.equals(filePath)) {
				progress.setProgress(0);
				if (textView != null) {
					textView.setText("0%");
				}
			} else {
				progress.setProgress(100);
				if (textView != null) {
					textView.setText("100%");
				}
			}
			// Callers read the loaded path back from this tag, for example in PicHelper's
			// completion listener.
			progress.setTag(filePath);
			progressBars.remove(key);
			if (loadCompleteListener != null) {
				loadCompleteListener.onLoadComplete(progress);
			}
		}
	}

	private class LoadThread extends HandlerThread implements Handler.Callback {
		private Handler handler;
		/**
		 * Key of the item being loaded. progressCallback reads it so that each progress message
		 * carries the right key.
		 */
		private T currentKey;
		private ProgressCallback progressCallback = new ProgressCallback() {
			@Override
			public void onProgressUpdate(int progress) {
				postProgress(currentKey, progress);
			}
		};

		public LoadThread() {
			super(TAG);
		}

		public void requestLoad() {
			if (handler == null) {
				// getLooper blocks until the started thread has prepared its looper, so
				// startLoading must start the thread before this call.
				handler = new Handler(getLooper(), this);
			}
			handler.sendEmptyMessage(0);
		}

		@Override
		public boolean handleMessage(Message msg) {
			loadAll();
			return true;
		}

		private void loadAll() {
			Iterator<Map.Entry<T, ProgressBar>> it = progressBars.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<T, ProgressBar> entry = it.next();
				currentKey = entry.getKey();

				if (loadListener != null) {
					// loadItem runs synchronously on the worker, so items load one after another
					// in map iteration order.
					String result = loadListener.loadItem(currentKey, progressCallback);
					postResult(currentKey, result);
				}
			}
		}

		private void postProgress(T key, int progress) {
			Message msg = mMainThreadHandler.obtainMessage();
			msg.what = MSG_PROGRESS;
			msg.obj = key;
			msg.arg1 = progress;
			mMainThreadHandler.sendMessage(msg);
		}

		private void postResult(T key, String result) {
			Message msg = mMainThreadHandler.obtainMessage();
			msg.what = MSG_COMPLETE;
			msg.obj = new Object[] { key, result };
			mMainThreadHandler.sendMessage(msg);
		}
	}
}

/*
 * Specializes FileLoader for URL keys: each key is downloaded over HTTP into CACHE_DIR, and the
 * load result is the local file path. A file already cached under the name derived from the URL is
 * returned without any network access. Failures return null or the FILE_NOT_FOUND marker, both of
 * which FileLoader.finishLoad shows as a bar reset to 0.
 */
package com.fenlario.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * 基于http的文件加载器
 *
 */
public class HttpFileLoader extends FileLoader<String> {
	/**
	 * Result marker for a FileNotFoundException, which HttpURLConnection raises for responses such
	 * as HTTP 404 when the input stream is opened.
	 */
	public static final String FILE_NOT_FOUND = "file_not_found";
	public static final String CACHE_DIR = com.valvanor.tiananyungu.Constants.downloadDir;

	public HttpFileLoader() {
		init();
	}

	private void init() {
		setOnLoadListener(new OnLoadListener<String>() {
			@Override
			public String loadItem(String url, ProgressCallback progressCallback) {
				return fetch(url, progressCallback);
			}

			public String fetch(String url, ProgressCallback progressCallback) {
				return download(url, progressCallback);
			}
		});
	}

	private String download(String url, ProgressCallback progressCallback) {
		// The cache name is built from the URL as passed in, before the backslash and encoding
		// rewrites below.
		String cachePath = buildCachePath(url);
		FileUtil.makeDirs(CACHE_DIR);

		if (FileUtil.isExistingFile(cachePath)) {
			return cachePath;
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		HttpURLConnection urlConnection = null;

		try {
			if(url.contains("\\")){
				url = url.replaceAll("\\\\", "/");
				Timber.e(url);
			}
			int last = url.lastIndexOf("/") + 1;
			// Only the last path segment is encoded. URLEncoder turns spaces into '+', so those
			// are replaced with %20; for example ".../docs/my file.pdf" becomes
			// ".../docs/my%20file.pdf".
			url = (url.substring(0, last) + URLEncoder.encode(url.substring(last), "utf-8")).replace("+", "%20");

			urlConnection = (HttpURLConnection)new URL(url).openConnection();
			urlConnection.connect();

			final int l = urlConnection.getContentLength();
			// An unknown (-1) or zero length returns null before any file is created, since the
			// progress formula divides by this length.
			if (l <= 0) {
				return null;
			}

			inputStream = urlConnection.getInputStream();
			File f = new File(cachePath);
			outputStream = new FileOutputStream(f);

			byte[] b = new byte[1024];
			int overRead = 0;
			while (true) {
				int tbRead = inputStream.read(b);
				if (tbRead <= 0) {
					break;
				}
				overRead += tbRead;
				// Float division keeps the percentage from truncating to 0: 512 of 2048 bytes read
				// gives 25.
				final int currentProgress = (int)((float)overRead / l * 100);
				if (progressCallback != null) {
					progressCallback.onProgressUpdate(currentProgress);
				}
				outputStream.write(b, 0, tbRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file is deleted so that a later call does not return it as a cache hit.
			new File(cachePath).delete();
			if (e instanceof FileNotFoundException) {
				cachePath = FILE_NOT_FOUND;
			} else {
				cachePath = null;
			}
		}
		finally {
			closeQuietly(urlConnection, inputStream, outputStream);
		}
		return cachePath;
	}

	private void closeQuietly(HttpURLConnection urlConnection, InputStream inputStream, OutputStream outputStream) {
		if(urlConnection != null){
			try {
				urlConnection.disconnect();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if(inputStream != null){
			try {
				inputStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		if(outputStream != null){
			try {
				outputStream.close();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	private String buildCachePath(String url) {
		// use suffix is for open system with correct application at local
		int suffixIndex = url.lastIndexOf(".");
		// Keeping the extension lets the right app open the file: ".../a.pdf" yields the Base64
		// form of the URL bytes with ".pdf" appended.
		String suffix = suffixIndex != -1 ? url.substring(suffixIndex) : "";
		return CACHE_DIR + BASE64Encoder.encode(url.getBytes()) + suffix;
	}
}

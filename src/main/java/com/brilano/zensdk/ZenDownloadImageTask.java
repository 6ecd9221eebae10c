/*
 * Downloads each URL passed to execute() on a background thread into a local file named by the
 * URL's MD5, skipping files already present. It then runs the caller's callback on the UI thread
 * only if no download threw.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class ZenDownloadImageTask extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "ZenDownloadImageTask";
	
	public interface IPostExecute{
		void execute();
	}
	
	private Activity m_activity = null;
	private IPostExecute m_postExecute = null;
	
	public ZenDownloadImageTask(Activity activity, IPostExecute postExecute) {
		m_activity = activity;
		m_postExecute = postExecute;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean allImagesDownloaded = true;
		try {
			// An IOException on any URL leaves the loop, so later URLs are not fetched and the
			// result is false.
			for (String imageUrl : params) {
				String imagePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(imageUrl));
				downloadImage(imageUrl, imagePath);
			}
		} catch (IOException e) {
			allImagesDownloaded = false;
			e.printStackTrace();
		}

		return allImagesDownloaded;
	}

	@Override
	protected void onPostExecute(final Boolean success) {
		// A failed batch or a null callback runs nothing.
		if(success && m_postExecute != null)
			m_postExecute.execute();
	}

	private void downloadImage(String imageUrl, String imagePath) throws IOException {
		URL url = new URL(imageUrl);
		File file = new File(imagePath);
		// An existing file counts as already downloaded, so repeat runs cost no network access.
		if (file.exists() == true)
			return;

		long startTime = System.currentTimeMillis();
		ZenLog.print(TAG, "begin downloading url (" + url + ").");

		URLConnection ucon = url.openConnection();
		InputStream is = ucon.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);

		// Starts at 50 bytes and grows as bytes are appended, so the whole image is held in memory
		// before writing.
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		try {
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
		} finally {
			bis.close();
		}

		// The file is created only after the full read, so a failed read leaves no file behind.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(baf.toByteArray());
		} catch (IOException e) {
			// A partial file would count as downloaded on later runs.
			file.delete();
			throw e;
		} finally {
			fos.close();
		}

		// Integer division by 1000 truncates, so 2500 ms is logged as 2s.
		ZenLog.print(TAG, "url (" + url + ") was downloaded in " + (System.currentTimeMillis() - startTime) / 1000 + "s");
	}

}

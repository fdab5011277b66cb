/*
 * Copies a picked image Uri to a file and decodes a screen-sized bitmap off the main thread, then
 * shows it in an ImageView. onPreExecute shows progress and clears attachmentPath. The background
 * step sets attachmentPath to the saved file. onPostExecute shows the bitmap, or a too-large toast
 * when none was decoded, and always re-enables sending and hides progress.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.core.DeviceUtils;
import com.ralrolor.mobihelp.core.ImageUtils;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	final AttachmentHandlerActivity activity;
	/**
	 * The view is held weakly, so the task does not keep it alive if the screen goes away before
	 * decoding ends.
	 */
	private final WeakReference imageViewRef;
	private final Context context;

	public ImageLoadTask(AttachmentHandlerActivity activity, Context context,
			ImageView iv) {
		super();
		this.activity = activity;
		this.context = context.getApplicationContext();
		imageViewRef = new WeakReference(iv);
	}

	protected Bitmap decodeBitmap(String... params) {
		Bitmap bitmap = null;
		Uri uri = Uri.parse(params[0]);
		
		try {
			activity.attachmentPath = ImageUtils.saveUriToFile(this.context, uri);
			// The target height leaves 100 dp free. For example, on a 1920 px screen where 100 dp
			// is 300 px, the bitmap is sampled for 1620 px.
			int imageHeight = DeviceUtils.getScreenHeight(this.context) - DeviceUtils.dpToPx(this.context, 100);
			int imageWidth = DeviceUtils.getScreenWidth(this.context);
			bitmap = ImageUtils.decodeSampledUri(this.context, uri, imageWidth, imageHeight);
		} catch (FileNotFoundException e) {
			// When the Uri can't be opened, bitmap stays null, which sends showBitmap down the
			// toast path. attachmentPath stays null if the copy itself failed.
			Log.e("MOBIHELP_WARNING",
					"FileNotFoundException at " + activity.attachmentPath, e);
		}
		return bitmap;
	}
	
	protected void showBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// A null bitmap shows the toast. A view that was already collected just gets no image, and
		// no toast is shown.
		if (imageViewRef != null && bitmap != null) {
			ImageView mImageView = (ImageView) imageViewRef.get();
			if (mImageView != null) {
				mImageView.setImageBitmap(bitmap);
			}
		} else {
			Toast.makeText(this.context, activity.getString(R.string.mobihelp_error_attachment_too_large), Toast.LENGTH_LONG).show();
		}
		activity.setSendEnabled(true);
		activity.hideProgress();
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return decodeBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		showBitmap(bitmap);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProgress();
		activity.attachmentPath = null;
	}
}

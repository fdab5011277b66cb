/*
 * Decodes an image file at a requested size on a background thread and stores the bitmap in the
 * shared BitmapCache under its path. Back on the main thread, it sets the bitmap on the ImageView
 * only if the task has not been cancelled and the view still reports this task as its loader. The
 * view is held weakly so a pending load does not keep it alive.
 */
package com.ralrolor.mobihelp.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class BitmapWorkerTask extends AsyncTask<String, String, Bitmap> {
    private final WeakReference imageView;
    private final int size;
    private final BitmapCache cache;
    private final Context context;
    private String url;

    public BitmapWorkerTask(Context context, BitmapCache cache, ImageView imageView, final int size) {
        this.context = context;
        this.size = size;
        this.cache = cache;
        this.imageView = new WeakReference(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        applyBitmap(bitmap);
    }

    protected Bitmap loadBitmap(final String... params) {
        if (params.length < 1) {
            return null;
        }
        final Bitmap bitmap;
        // Recorded on the background thread, so getUrl returns null until loading has started.
        url = params[0];
        bitmap = ImageUtils.decodeSampledFile(this.context, url, this.size);
        // putBitmap keeps the first bitmap stored under a key and ignores later ones for the same
        // path.
        cache.putBitmap(url, bitmap);
        return bitmap;
    }
    
    public String getUrl() {
        return url;
    }

    protected void applyBitmap(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        if (imageView != null && bitmap != null) {
            final ImageView imageView = (ImageView) this.imageView.get();
            final BitmapWorkerTask bitmapWorkerTask = ImageUtils.getImageLoadTask(imageView);
            // If ImageUtils.getImageLoadTask returns another task for this view, the result is
            // dropped so a newer load is not overwritten.
            if (this == bitmapWorkerTask && imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}

/*
 * A bitmap drawable that remembers which BitmapWorkerTask loads into its view, holding that task
 * weakly so the drawable never keeps it alive.
 */
package com.ralrolor.mobihelp.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class AsyncDrawable extends BitmapDrawable {
    private final WeakReference task;
    
    public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask task) {
        super(resources, bitmap);
        this.task = new WeakReference(task);
    }
    
    public BitmapWorkerTask getTask() {
        return (BitmapWorkerTask) this.task.get();
    }
}

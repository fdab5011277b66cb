/*
 * Static helpers that decode bitmaps from URIs or files at a power-of-two sample size, save them
 * as JPEG in the app's private "notes" directory, download an image over HTTPS into that
 * directory, and load a URL into an ImageView. Decoding runs in two passes: the first reads only
 * the bounds, and the second decodes pixels at a sample size computed from them. loadImage checks
 * a BitmapCache first and otherwise starts a BitmapWorkerTask, leaving an AsyncDrawable on the
 * view so that getImageLoadTask and shouldStartLoad can find and cancel the pending load. File
 * names and URLs count as images by their extension.
 */
package com.ralrolor.mobihelp.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class ImageUtils {

    /**
     * Matched against the end of the lower-cased name, with no dot required.
     */
    private static final String[] IMAGE_EXTENSIONS = new String[]{"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    /**
     * Millisecond timestamp pattern used in generated file names.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSizeKb(Bitmap bitmap) {
        // getByteCount needs API 12; older devices compute the same figure as row bytes times
        // height. Integer division truncates, e.g. a 100x100 ARGB_8888 bitmap of 40000 bytes
        // reports 39.
        if (ApiLevel.hasHoneycombMr1()) {
            return bitmap.getByteCount() / 1024;
        }
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    /**
     * Picks a power-of-two sample size against a 1920x1080 limit. Example: for a 4000x3000
     * landscape image the halves are 2000 and 1500; 1500 exceeds 1080, so the size doubles to 2,
     * where 1000 and 750 fit, giving a 2000x1500 decode.
     */
    private static int computeSampleSizeForScreen(BitmapFactory.Options options) {
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int sampleSize = 1;

        int screenMaxHeight = 1080;
        int screenMaxWidth = 1920;

        // swap the limits for portrait images
        if (imageHeight > imageWidth) {
            // The XOR swap exchanges the two limits without a temporary, so a portrait image is
            // checked against 1920 high by 1080 wide.
            screenMaxHeight = screenMaxHeight ^ screenMaxWidth;
            screenMaxWidth = screenMaxHeight ^ screenMaxWidth;
            screenMaxHeight = screenMaxHeight ^ screenMaxWidth;
        }

        if (imageHeight > screenMaxHeight || imageWidth > screenMaxWidth) {

            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            while ((halfHeight / sampleSize) > screenMaxHeight
                    || (halfWidth / sampleSize) > screenMaxWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    private static int computeSampleSizeForWidth(BitmapFactory.Options options, int width) {
        // Target height that keeps the source aspect ratio at the requested width, e.g. 3000x2000
        // at width 600 gives 400.
        int height = (int) ((float) options.outHeight / options.outWidth * width);
        return computeSampleSize(options, width, height);
    }

    /**
     * Returns 1 when the bounds are zero or already within the target; otherwise it doubles until
     * both halves, divided by the size, fit. For 3000x2000 to 600x400, halfHeight 1000 exceeds 400
     * at sizes 1 and 2 but gives 250 at 4, where halfWidth 1500/4 = 375 also fits 600, so the
     * result is 4.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        if (options.outHeight == 0 || options.outWidth == 0) {
            return inSampleSize;
        }
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;
        if (originalHeight > height || originalWidth > width) {
            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;
            while ((halfHeight / inSampleSize) > height
                    || (halfWidth / inSampleSize) > width) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the URI twice. The first stream only yields bounds and is consumed by then, so the
     * pixels are decoded from a fresh stream. Each stream is closed once it is decoded.
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri,
            int targetWidth, int targetHeight) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        InputStream in = context.getContentResolver().openInputStream(uri);
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeStream(in, null, options);
        closeStream(in);

        // The size is computed against both the target width and the target height.
        int inSampleSize = computeSampleSize(options, targetWidth, targetHeight);
        in = context.getContentResolver().openInputStream(uri);

        Bitmap bitmap = decodeStream(in, inSampleSize);
        closeStream(in);
        return bitmap;
    }

    public static Bitmap decodeSampledFile(Context context, String path, int targetWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Fills only the bounds; the path is read again below.
        BitmapFactory.decodeFile(path, options);

        int sampleSize = computeSampleSizeForWidth(options, targetWidth);

        // The same Options object is reused, so inJustDecodeBounds must be reset or the second
        // call would again return only bounds.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeStream(InputStream in, int sampleSize) {
        Bitmap bitmap;
        // Fresh options, so bounds-only mode is off and only the sample size applies.
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeStream(in, null, o2);
        return bitmap;
    }

    /**
     * Accepts null; a failing close is logged instead of thrown.
     */
    private static void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }

    /**
     * The pending task is reached through the AsyncDrawable placeholder that loadImage puts on the
     * view; a null view or any other drawable gives null.
     */
    public static BitmapWorkerTask getImageLoadTask(ImageView imageView) {

        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }

    public static String generateImageFileName() {
        Calendar cal = Calendar.getInstance();
        // Produces names of the form IMG_yyyyMMdd_HHmmss_SSS.jpg.
        return "IMG_" + dateFormat.format(cal.getTime()) + ".jpg";
    }

    /**
     * Returns null if any argument is null or the name is empty, or if compress or close failed.
     * Otherwise the absolute path is returned.
     */
    public static String saveBitmapToFile(Context context, Bitmap bitmap, int quality,
            String fileName) {
        String filePath = null;
        if (context != null && bitmap != null && fileName != null
                && !fileName.isEmpty()) {

            Context appContext = context.getApplicationContext();
            // Always writes to the app-private "notes" directory, replacing any file of the same
            // name there.
            File dir = appContext.getDir("notes", Context.MODE_PRIVATE);
            File destFile = new File(dir, fileName);
            FileOutputStream os;

            try {
                os = new FileOutputStream(destFile);
                // The output is always JPEG whatever the file name's extension, and quality is
                // passed straight to compress.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
                os.close();
                if (compressed) {
                    filePath = destFile.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * Reads the URI's bounds and then reopens it. The image is decoded at full size, or at the
     * screen sample size when it exceeds the 1920x1080 limit, and saved at JPEG quality 30 under a
     * generated name. Returns null when saving fails, for instance when the decode yields no
     * bitmap.
     */
    public static String saveUriToFile(Context context, Uri imageUri) throws FileNotFoundException {

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        InputStream iStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.decodeStream(iStream, null, o);
        closeStream(iStream);

        final int srcHeight = o.outHeight;
        final int srcWidth = o.outWidth;

        iStream = context.getContentResolver().openInputStream(imageUri);

        Bitmap src;
        if (needsDownsampling(srcHeight, srcWidth)) {
            int scale = computeSampleSizeForScreen(o);
            src = decodeStream(iStream, scale);
        } else {
            src = BitmapFactory.decodeStream(iStream);
        }
        closeStream(iStream);

        return saveBitmapToFile(context, src, 30, generateImageFileName());
    }

    /**
     * Returns the saved file's path, or null for a null context, a non-200 response or any
     * exception. An exception also covers a URL that does not open an HTTPS connection, since the
     * cast then fails. The connection is disconnected in every case.
     */
    public static String downloadImageToFile(Context context, String fileURL) {
        if (context == null) {
            return null;
        }
        HttpsURLConnection c = null;
        String filePath = null;
        try {
            PlatformHostnameVerifier verifier = new PlatformHostnameVerifier();
            URL url = new URL(fileURL);
            c = (HttpsURLConnection) url.openConnection();
            c.setHostnameVerifier(verifier);
            // Only 200 counts as success; any other code leaves filePath null and writes no file.
            if (c.getResponseCode() == 200) {
                InputStream inputStream = c.getInputStream();
                String fileName = generateImageFileName();
                Context appContext = context.getApplicationContext();
                File dir = appContext.getDir("notes", Context.MODE_PRIVATE);
                File destFile = new File(dir, fileName);
                FileOutputStream outputStream = new FileOutputStream(destFile);
                try {
                    // Copies in 8 KB chunks; the finally closes both streams even when a read or
                    // write fails.
                    byte[] buff = new byte[8192];
                    int len;
                    while ((len = inputStream.read(buff)) != -1) {
                        outputStream.write(buff, 0, len);
                    }
                } finally {
                    inputStream.close();
                    outputStream.close();
                }
                filePath = destFile.getAbsolutePath();
            }
            Log.d("MOBIHELP", "filePath = " + filePath);
        } catch (Exception e) {
            Log.e("MOBIHELP", "Exception occured", e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
        return filePath;
    }

    public static void loadImage(Context context, BitmapCache cache, ImageView imageView,
            String url, int size) {
        // Calls with a null argument or a size below 1 are ignored.
        if (context == null || cache == null || imageView == null
                || url == null || size < 1) {
            return;
        }
        Bitmap bitmap = cache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // On a cache miss a new task starts only if shouldStartLoad allows it.
            if (shouldStartLoad(imageView, url)) {
                BitmapWorkerTask task = new BitmapWorkerTask(context, cache, imageView, size);
                AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                        null,
                        task);
                // The placeholder carrying the task is set before execute, so a later call for the
                // same view finds this task through getImageLoadTask.
                imageView.setImageDrawable(asyncDrawable);
                task.execute(new String[]{url});
            }
        }
    }

    /**
     * Uses the same limits and portrait swap as computeSampleSizeForScreen and is true when either
     * side exceeds its limit, e.g. a 2000x1000 landscape image is true because 2000 exceeds 1920.
     */
    private static boolean needsDownsampling(int imageHeight, int imageWidth) {
        int screenMaxHeight = 1080;
        int screenMaxWidth = 1920;

        // swap the limits for portrait images
        if (imageHeight > imageWidth) {
            screenMaxHeight = screenMaxHeight ^ screenMaxWidth;
            screenMaxWidth = screenMaxHeight ^ screenMaxWidth;
            screenMaxHeight = screenMaxHeight ^ screenMaxWidth;
        }

        if (imageHeight > screenMaxHeight || imageWidth > screenMaxWidth) {
            return true;
        }
        return false;
    }

    /**
     * A pending task for the same URL means that load is already under way, so the result is
     * false. A pending task for another or an empty URL is cancelled with interruption and the
     * result is true, as it is when no task is pending.
     */
    public static boolean shouldStartLoad(ImageView imageView, String url) {
        BitmapWorkerTask task = getImageLoadTask(imageView);

        if (task != null) {
            String taskUrl = task.getUrl();
            if ((taskUrl == null) || taskUrl.isEmpty() || !taskUrl.equals(url)) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isImageFileName(String fileName) {
        boolean isImage = false;
        for (String ext : IMAGE_EXTENSIONS) {
            // Case-insensitive suffix check, e.g. "Photo.JPG" matches.
            if (fileName.toLowerCase(Locale.ENGLISH).endsWith(ext)) {
                isImage = true;
                break;
            }
        }
        return isImage;
    }

    public static boolean isImageUrl(String urlString) {
        boolean isImage = false;
        // A null or empty string gives false.
        if (urlString == null || urlString.isEmpty()) {
            return isImage;
        }

        // The last path segment excludes any query, so a path ending in /b.png followed by ?x=1 is
        // judged by "b.png"; a URL with no path gives false.
        String fileName = Uri.parse(urlString).getLastPathSegment();
        if (fileName == null) {
            return isImage;
        }
        for (String ext : IMAGE_EXTENSIONS) {
            if (fileName.toLowerCase(Locale.ENGLISH).endsWith(ext)) {
                isImage = true;
                break;
            }
        }
        return isImage;
    }
}

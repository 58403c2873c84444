/*
 * Captures single frames of the device screen through a MediaProjection. Each captureDelayed call
 * sizes an RGBA ImageReader to the real display size, reusing the reader unless pause was called.
 * It then mirrors the screen into that reader through a new virtual display and, after the given
 * delay, takes the latest image on the handler's thread. An inner AsyncTask turns the image into a
 * Bitmap, releases the virtual display and reports through the stored RecorderListener. The
 * listener, reader and virtual display are shared fields, so a new capture overwrites those of the
 * previous one.
 */
package com.norvinor.screentranslate;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvinor.library.util.Logger;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class ScreenRecorder {
    /**
     * Real pixel size of the default display, measured when the reader is rebuilt and used for
     * both the reader and the virtual display so their sizes match.
     */
    private int width;
    private int height;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private final Handler handler;
    /**
     * Held softly, so getContext can return null, and then captureDelayed does nothing at all, not
     * even a listener callback.
     */
    private final SoftReference<Context> contextRef;
    private MediaProjection mediaProjection;
    private RecorderListener listener;
    /**
     * Set by pause and cleared by resolveImageReader, so a changed screen size is measured once,
     * at the next capture.
     */
    private boolean paused;

    /**
     * The Handler binds to the calling thread's Looper, so the recorder must be built on a thread
     * that has one; the delayed grab in captureDelayed runs there.
     */
    public ScreenRecorder(Context context, int resultCode, Intent data) {
        this.contextRef = new SoftReference<>(context);
        MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
        handler = new Handler();
    }

    /**
     * Must run after resolveImageReader, because it reads width, height and imageReader; with no
     * projection, virtualDisplay keeps its previous value.
     */
    private void createDisplay() {
        final int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        final int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;
        if (mediaProjection != null) {
            virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                    width, height, dpi, flags, imageReader.getSurface(), null, null);
        }
    }

    private Context getContext() {
        return contextRef.get();
    }

    /**
     * The reader is not closed and the projection reference is kept, so after this call the
     * recorder is dropped and replaced rather than reused, as ScreenTranslator.stop does.
     */
    public void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Rebuilds the reader only on first use or after pause, and closes the old reader before
     * replacing it.
     */
    private void resolveImageReader(Context context) {
        if (imageReader == null || paused) {
            paused = false;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            Logger.info("resolveImageReader: " + width + "," + height);
            if (imageReader != null) {
                imageReader.close();
            }
            // RGBA_8888 stores 4 bytes per pixel, the same layout the ARGB_8888 bitmap expects in
            // copyPixelsFromBuffer; one buffered image is enough because only the latest frame is
            // ever read.
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        }
    }

    /**
     * 下次截屏时重新创建ImageReader
     */
    public void pause() {
        this.paused = true;
    }

    /**
     * 截屏
     *
     * @param delayed 延迟多少毫秒
     */
    public void captureDelayed(int delayed, RecorderListener listener) {
        // Stored first, so the task's callbacks reach the listener of the latest request.
        this.listener = listener;
        Context context = getContext();
        if (context != null) {
            resolveImageReader(context);
            createDisplay();
            // The delay gives the new virtual display time to render; acquireLatestImage returns
            // null if no frame has arrived, and doInBackground then reports an error.
            handler.postDelayed(() -> {
                Image image = imageReader.acquireLatestImage();
                new ImageConvertTask().execute(image);
            }, delayed);
        }
    }

    public class ImageConvertTask extends AsyncTask<Image, Void, Bitmap> {

        /**
         * Runs on a background thread, so onImage and onError reach the listener off the main
         * thread; it always returns null, so onPostExecute only signals the end.
         */
        @Override
        protected Bitmap doInBackground(Image... images) {
            if (images != null && images.length >= 1 && images[0] != null) {
                Image image = images[0];
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows can carry padding, so a bitmap that wide is filled first.
                int rowPadding = rowStride - pixelStride * width;

                //Create bitmap
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                // With width 1080, pixelStride 4 and rowStride 4352, rowPadding is 32 and the
                // bitmap is 1088 pixels wide, so each 4352-byte row fills exactly one bitmap row.
                bitmap.copyPixelsFromBuffer(buffer);

                // Cuts the padding columns off again, leaving exactly width by height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                // Closing frees the reader's single image slot; the display is released after
                // every shot, and createDisplay builds a new one for the next capture.
                image.close();
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (listener != null) {
                    listener.onImage(bitmap);
                }
            } else {
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                if (listener != null) {
                    listener.onError("未知错误，请重试");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (listener != null) {
                listener.onFinished();
            }
        }

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onStarted();
            }
        }
    }

    /**
     * One capture reports onStarted first, then either onImage or onError, then onFinished.
     */
    public interface RecorderListener {

        void onStarted();

        void onImage(Bitmap bitmap);

        void onError(String msg);

        void onFinished();
    }

}

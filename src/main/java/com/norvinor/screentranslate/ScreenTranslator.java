/*
 * Singleton that drives screen translation from a TranslateViewGroup whose clicks call start.
 * start sets a busy flag and gets a screenshot either from a ScreenRecorder or from the caller's
 * TranslateCallback, which answers through onScreenshot. The ScreenRecorder is created in onResult
 * once the user grants screen capture. processScreenshot crops the image to the view's rectangle,
 * clipping it to the captured region when the callback supplies one, then saves it as a PNG and
 * uploads it with a TranslateRequest. responseCallback parses the JSON reply and shows it as plain
 * text or as positioned results. Progress goes through showText, which switches to the UI thread
 * when needed; failWith and both response paths clear busy, so the next click can run.
 */
package com.norvinor.screentranslate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.norvinor.screentranslate.http.ResponseCallback;
import com.norvinor.screentranslate.listener.CaptureCallback;
import com.norvinor.screentranslate.listener.ResultListener;
import com.norvinor.screentranslate.listener.TranslateCallback;
import com.norvinor.screentranslate.request.TranslateRequest;
import com.norvinor.screentranslate.upload.UploadTask;
import com.norvinor.screentranslate.util.BitmapUtils;
import com.norvinor.screentranslate.util.FileUtils;
import com.norvinor.screentranslate.util.PrefsUtils;
import com.norvinor.screentranslate.util.StringUtils;
import com.norvinor.fragmentresult.ActivityResultLauncher;
import com.norvinor.fragmentresult.ResultCallback;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.Logger;
import com.norvinor.translate.service.ScreenShooterService;
import com.norvinor.translate.view.TranslateViewGroup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenTranslator implements ResultCallback, View.OnClickListener,
        ScreenRecorder.RecorderListener,
        CaptureCallback {

    /**
     * Weak, so the singleton does not hold the activity; currentActivity returns null once it is
     * collected, and several paths then show an error or do nothing.
     */
    private WeakReference<Activity> activityRef;
    private ScreenRecorder recorder;
    private String appId;
    private String appKey;
    private boolean debug = true;
    /**
     * True when attach built its own view inside the content layout: stop then removes that view,
     * and otherwise only hides the supplied one.
     */
    private boolean attachedToContent = true;
    private TranslateRequest translateRequest;
    /**
     * Set by attach and cleared by stop; attach does nothing while it is true, and start does
     * nothing while it is false.
     */
    private boolean running = false;
    private TranslateViewGroup translateView;
    private UploadTask uploadTask;
    /**
     * Shared by every upload; both outcomes end in resetBusy, which also empties the screenshot
     * directory.
     */
    private final ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        protected void onResponse(String json) {
            super.onResponse(json);
            //解析数据
            showText("解析数据...", true);
            Logger.info("response=" + json);
            handleResponse(json);
            resetBusy();
        }

        @Override
        protected void onFailure(Throwable t) {
            super.onFailure(t);
            // A cancel by stop() finds busy already cleared and shows nothing.
            if (busy.get()) {
                showText("网络错误", true);
            }
            resetBusy();
        }
    };
    /**
     * True from start until a failure or a response; a click while it is set only shows a waiting
     * tip. Atomic because it is set both on the UI thread and on the background threads that
     * process screenshots.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Source language sent with each request; the target is fixed to zh in processScreenshot.
     */
    private String language = "auto";
    private ResultListener resultListener;
    private TranslateCallback translateCallback;
    private String screenshotDir;
    /**
     * 0 shows the whole sumDst text; any other value draws the content array region by region.
     */
    private int resultType = 1;
    /**
     * How far the captured region starts right of, and below, the view's crop rect, in pixels;
     * zero when it does not. It is reset for each screenshot and passed to showResults.
     */
    private int[] offset = {0, 0};

    private static volatile ScreenTranslator instance;

    /**
     * 当前Activity
     */
    private Activity currentActivity() {
        // Null before attach and after the activity has been collected.
        return activityRef == null ? null : activityRef.get();
    }

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a half-built
     * instance.
     */
    public static ScreenTranslator getInstance() {
        if (instance == null) {
            synchronized (ScreenTranslator.class) {
                if (instance == null) {
                    instance = new ScreenTranslator();
                }
            }
        }
        return instance;
    }

    /**
     * An empty result is not kept as a real value, because isEmpty is checked again, so the lookup
     * repeats on each call until an activity is available.
     */
    private String getScreenshotDir() {
        if (StringUtils.isEmpty(screenshotDir)) {
            Activity activity = currentActivity();
            if (activity != null) {
                screenshotDir = activity.getExternalFilesDir("screenshot").getAbsolutePath();
            } else {
                screenshotDir = "";
            }
        }
        return screenshotDir;
    }

    private File newScreenshotFile() {
        return new File(newScreenshotPath());
    }

    private String newScreenshotPath() {
        return getScreenshotDir() + "/" + System.currentTimeMillis() + ".png";
    }

    private boolean hasNoTranslateCallback() {
        return translateCallback == null;
    }

    /**
     * Also deletes the saved screenshots through FileUtils.clearDir, so each upload's PNG lives
     * only until its response or failure.
     */
    private void resetBusy() {
        busy.set(false);

        //清除缓存图片
        FileUtils.clearDir(getScreenshotDir());
    }

    private void resetOffset() {
        offset[1] = 0;
        offset[0] = 0;
    }

    /**
     * 设置原始语言类型
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * running and busy are cleared before teardown, so an upload failure caused by the cancel
     * below finds busy false and shows no network error. The recorder is nulled, so the next start
     * without a callback asks for permission again. Exceptions are logged and swallowed.
     */
    public void stop() {
        if (!running) return;
        running = false;
        busy.set(false);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Activity activity = currentActivity();
                if (activity != null) {
                    activity.stopService(new Intent(activity, ScreenShooterService.class));
                }
            }
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (uploadTask != null) {
                uploadTask.cancel();
                uploadTask = null;
            }
            translateRequest = null;
            if (attachedToContent) {
                if (translateView != null) {
                    ViewParent parent = translateView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(translateView);
                        // Nulled only when the view had a ViewGroup parent; otherwise the
                        // reference is kept.
                        translateView = null;
                    }
                }
            } else {
                if (translateView != null) {
                    translateView.setVisibility(View.GONE);
                    showText("", true);
                }
            }
        } catch (Exception e) {
            Logger.error("release 发生错误：" + e);
        }
    }

    /**
     * Order matters: reset the view, refuse while busy, set busy, then either ask for permission
     * on first recorder use or capture. The 100 ms delay applies only to the recorder path.
     */
    public void start() {
        if (!running) return;
        if (translateView != null) {
            translateView.reset();
        }
        if (busy.get()) {
            showText("等待翻译", true);
            return;
        }
        busy.set(true);
        // No callback and no recorder means screen-capture permission is still missing; busy stays
        // true and the capture continues in onResult.
        if (hasNoTranslateCallback() && recorder == null) {
            Activity activity = currentActivity();
            //第一次使用，获取权限
            showText("申请权限中", true);
            if (activity != null) {
                requestPermission(activity);
            } else {
                failWith("意外错误，请重启APP");
            }
            return;
        }
        captureAfterDelay(100);
    }

    @Override
    public void onClick(View v) {
        start();
    }

    /**
     * Runs on a background thread, either the BackgroundExecutor for callback screenshots or the
     * recorder's AsyncTask, and touches the UI only through showText and showResultArray.
     */
    private void processScreenshot(Bitmap screenshot, Rect crop) {
        if (screenshot == null) {
            failWith("截图出错");
            return;
        }

        showText("处理截图...", true);
        resetOffset();

        final boolean fromRecorder = hasNoTranslateCallback();
        Rect rect = translateView.getCropRect(fromRecorder);
        int viewLeft = rect.left;
        int viewTop = rect.top;
        int viewWidth = rect.width();
        int viewHeight = rect.height();

        int containerWidth = translateView.getWidth();
        int containerHeight = translateView.getHeight();
        int width = screenshot.getWidth();
        int height = screenshot.getHeight();
        // Logged at info level when the sizes match and at error level when they differ, which
        // shows when clipping may apply.
        boolean equalSize = containerWidth == width && containerHeight == height;
        if (isDebug()) {
            String message = "translateViewGroup:(" + containerWidth + "," + containerHeight + ")" +
                    ",screenshot:(" + width + "," + height + ")" +
                    ",rect:" + rect.toString();
            if (equalSize) {
                Logger.info(message);
            } else {
                Logger.error(message);
            }
        }
        // Clipping applies only to callback screenshots whose size differs from the container and
        // that come with a crop rect; otherwise the view rect is used as it is.
        if (!fromRecorder && !equalSize && crop != null) {
            //如果截图的范围超过了屏幕大小，则返回
            if (width > containerWidth || height > containerHeight) {
                failWith("截图出错:截图超过屏幕大小");
                return;
            }

            // Each axis is clipped only if the sizes differ on that axis; a screenshot larger than
            // the container on either axis has already failed above.
            int widthGap = Math.abs(width - containerWidth);
            int heightGap = Math.abs(height - containerHeight);

            //确定x轴
            if (widthGap != 0) {
                if (viewLeft >= crop.right) {
                    //翻译控件在屏幕右边，不在屏幕内
                    failWith("截图出错:截图不在屏幕内");
                    return;
                }
                if (rect.right <= crop.left) {
                    //翻译控件在屏幕左边，不在屏幕内
                    failWith("截图出错:截图不在屏幕内");
                    return;
                }

                //截图起始坐标
                viewLeft = viewLeft <= crop.left ? 0 : viewLeft - crop.left;
                // Example: crop spans 100..600 and rect spans 50..400. viewLeft becomes 0, and
                // because rect.left <= crop.left, viewWidth is 400 - 100 = 300. offset[0] is then
                // 50, the part of the view left of the region.
                if (rect.left > crop.left || rect.right < crop.right) {
                    //翻译控件未覆盖整个截图范围，截取宽度取两者重叠部分
                    if (rect.left <= crop.left) {
                        viewWidth = rect.right - crop.left;
                    } else if (rect.right < crop.right) {
                        // Here the rect lies wholly inside the region horizontally, so its full
                        // width is kept.
                        viewWidth = rect.width();
                    } else {
                        // Here the rect starts inside the region and runs past its right edge:
                        // with crop 100..600 and rect 200..700, viewLeft is 100 and the width is
                        // 600 - 200 - 1 = 399.
                        viewWidth = crop.right - rect.left - 1;
                    }
                } else {
                    //翻译控件覆盖整个截图范围，截取整个截图宽度
                    viewWidth = width;
                }

                //起始坐标偏量
                offset[0] = rect.left >= crop.left ? 0 : crop.left - rect.left;
            }

            //确定y轴
            if (heightGap != 0) {
                // The same clipping as the x axis, on top and bottom; a view lying wholly below or
                // above the region fails.
                if (rect.top >= crop.bottom) {
                    failWith("截图出错:截图不在屏幕内");
                    return;
                }
                if (rect.bottom <= crop.top) {
                    failWith("截图出错:截图不在屏幕内");
                    return;
                }

                viewTop = viewTop <= crop.top ? 0 : viewTop - crop.top;

                if (rect.top > crop.top || rect.bottom < crop.bottom) {
                    //翻译控件未覆盖整个截图范围，截取高度取两者重叠部分
                    if (rect.top <= crop.top) {
                        viewHeight = rect.bottom - crop.top;
                    } else if (rect.bottom < crop.bottom) {
                        viewHeight = rect.height();
                    } else {
                        viewHeight = crop.bottom - rect.top - 1;
                    }
                } else {
                    //翻译控件覆盖整个截图范围，截取整个截图高度
                    viewHeight = height;
                }

                // Distance from the view's top down to the region's top, or 0 when the view starts
                // inside the region.
                offset[1] = rect.top >= crop.top ? 0 : crop.top - rect.top;
            }
        }

        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.cropBitmap(screenshot, viewLeft, viewTop, viewWidth, viewHeight, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            failWith("截图出错，请重试");
            return;
        }
        // Named after the current milliseconds inside the screenshot directory; resetBusy deletes
        // it after the reply.
        File file = newScreenshotFile();
        boolean ok = BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG, true);
        if (!ok) {
            failWith("保存图片出错");
            return;
        }

        showText("开始上传截图...", true);
        // Built once and reused until stop; its fields are rewritten for every screenshot, so a
        // new appId and appKey take effect only after stop.
        if (translateRequest == null) {
            translateRequest = new TranslateRequest(appId, appKey);
        }
        translateRequest.setLanguagePair(language, "zh");
        translateRequest.setImagePath(file.getAbsolutePath());
        translateRequest.setPaste(0);
        translateRequest.setSource(0);
        // Also built once and bound to the request above, which stays the same object until stop
        // nulls both.
        if (uploadTask == null) {
            uploadTask = new UploadTask();
            uploadTask.setRequest(translateRequest);
        }
        uploadTask.execute(responseCallback);
    }

    /**
     * error_code 0 means success with a data object; the text or the raw array is also passed to
     * resultListener. A non-zero code shows error_msg, with one known message replaced by a local
     * tip. A missing code shows a network error, and parse errors are shown as a tip.
     */
    private void handleResponse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.isNull("error_code")) {
                int code = object.getInt("error_code");
                if (code == 0) {
                    JSONObject data = object.getJSONObject("data");
                    if (resultType == 0) {
                        if (!data.isNull("sumDst")) {
                            String result = data.getString("sumDst");
                            result = StringUtils.unescapeText(result);
                            showText(result, false);
                            if (resultListener != null) {
                                resultListener.onResultText(result);
                            }
                        } else {
                            showText("翻译出错", true);
                        }
                    } else {
                        JSONArray array = data.optJSONArray("content");
                        if (array != null) {
                            showResultArray(array);
                            if (resultListener != null) {
                                resultListener.onResultText(array.toString());
                            }
                        } else {
                            showText("翻译出错", true);
                        }
                    }
                } else {
                    String msg = object.optString("error_msg");
                    if (msg.equals("picture recognition empty")) {
                        msg = "图片识别为空";
                    }
                    showText(msg, true);
                }
            } else {
                showText("网络错误", true);
            }

        } catch (JSONException e) {
            showText("JSON解析出错" + e, true);
            e.printStackTrace();
        }
    }

    /**
     * 清除保存的翻译控件位置
     */
    public void clearViewLocation(Context context) {
        PrefsUtils.remove(context, "translate_view_location");
    }

    /**
     * From Android O on, a foreground service is started before asking; the user's answer arrives
     * in onResult, because this object is the ResultCallback.
     */
    private void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0 之后需要开启服务
            activity.startForegroundService(new Intent(activity, ScreenShooterService.class));
        }
        ActivityResultLauncher.launchForResult(activity, createCaptureIntent(activity), this);
    }

    /**
     * 配置翻译所需参数
     *
     * @param appId             翻译平台获取的appid
     * @param appKey            翻译平台获取的appKey
     * @param translateViewGroup 翻译控件可拖动父容器
     * @param translateCallback 截图回调，可为空，为空时使用录屏截图
     */
    public void attach(Activity activity, String appId, String appKey, TranslateViewGroup translateViewGroup, TranslateCallback translateCallback) {
        // Without its own view group, a full-size view is added to the content layout. Without a
        // callback, before Lollipop, only a tip is shown and no click listener is set, so start is
        // never reached from the view, though running stays true.
        if (running) return;

        running = true;
        activityRef = new WeakReference<>(activity);
        this.appId = appId;
        this.appKey = appKey;
        if (translateViewGroup == null) {
            attachedToContent = true;
            ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            translateView = new TranslateViewGroup(activity);
            contentView.addView(translateView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
        } else {
            attachedToContent = false;
            translateView = translateViewGroup;
            translateView.setVisibility(View.VISIBLE);
        }
        this.translateCallback = translateCallback;
        if (translateCallback == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Posted, so the text is set on the UI thread once the view is ready to run queued
                // work.
                translateView.post(() -> translateView.setTipText("翻译功能仅支持Android5.0以后版本"));
                return;
            }
        }

        translateView.setOnClickListener(this);
        translateView.post(() -> translateView.setTipText("点击开始翻译"));
    }

    /**
     * @param delayed 延迟截屏毫秒数
     */
    private void captureAfterDelay(int delayed) {
        // The recorder path needs recorder to be non-null, which start and onResult ensure; the
        // callback path ignores the delay and receives a fresh path in the screenshot directory.
        if (hasNoTranslateCallback()) {
            //录屏截取整个屏幕
            showText("", true);
            recorder.captureDelayed(delayed, this);
        } else {
            //由外部回调截图
            showText("开始截图", true);
            translateCallback.captureScreen(newScreenshotPath(), this);
        }
    }

    /**
     * Called when the recorder's task begins; busy is already true from start, so this keeps it
     * set.
     */
    @Override
    public void onStarted() {
        busy.set(true);
    }

    /**
     * Posted from background threads; offset is read when the post runs, not when it is queued.
     */
    private void showResultArray(JSONArray array) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (translateView != null) {
                translateView.showResults(array, offset[0], offset[1]);
            }
        } else {
            Activity activity = currentActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (translateView != null) {
                        translateView.showResults(array, offset[0], offset[1]);
                    }
                });
            }
        }
    }

    /**
     * 设置结果展示类型
     *
     * @param resultType 0：全部显示，1：分区域显示
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * 清除控件位置记录，下次截屏时重新获取屏幕尺寸
     */
    public void hideTranslate(Context context) {
        // Pausing the recorder makes its next capture measure the screen again and rebuild the
        // reader.
        clearViewLocation(context);
        if (recorder != null) {
            recorder.pause();
        }
    }

    /**
     * 设置翻译结果回调接收
     *
     * @param resultListener 翻译结果回调接口
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * @param debug true:debug模式输出错误日志，false：静默模式
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Callback screenshots arrive here and are processed on the BackgroundExecutor; recorder
     * frames come through onImage, already off the main thread.
     */
    @Override
    public void onScreenshot(Bitmap screenshot, Rect rect) {
        if (screenshot == null) {
            failWith("截图出错");
            return;
        }
        //处理截图
        BackgroundExecutor.getInstance().execute(() -> processScreenshot(screenshot, rect));
    }

    @Override
    public void onImage(Bitmap bitmap) {
        processScreenshot(bitmap, null);
    }

    @Override
    public void onError(String errorMsg) {
        failWith(errorMsg);
    }

    /**
     * Nothing to do: busy is cleared by the response and failure paths instead.
     */
    @Override
    public void onFinished() {

    }

    /**
     * Logs every text at error level; when called off the main thread without an activity, the
     * text is dropped.
     */
    private void showText(String text, boolean isTip) {
        Logger.error(text);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (translateView != null) {
                //展示翻译控制
                if (isTip) {
                    translateView.setTipText(text);
                } else {
                    translateView.setResultText(text);
                }
            }
        } else {
            Activity activity = currentActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (translateView != null) {
                        //展示翻译控制
                        if (isTip) {
                            translateView.setTipText(text);
                        } else {
                            translateView.setResultText(text);
                        }
                    }
                });
            }
        }
    }

    /**
     * 创建截屏Intent
     */
    private Intent createCaptureIntent(Activity activity) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        return projectionManager.createScreenCaptureIntent();
    }

    /**
     * The first capture waits 800 ms, longer than the 100 ms of later clicks. A cancel and a
     * missing result show different tips, and both clear busy through failWith.
     */
    @Override
    public void onResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK && result != null) {
            Activity activity = currentActivity();
            if (activity != null) {
                recorder = new ScreenRecorder(activity, resultCode, result);
                captureAfterDelay(800);
            } else {
                failWith("意外错误，请重启APP");
            }
        } else {
            failWith(resultCode == Activity.RESULT_CANCELED ? "请授予录屏权限" : "数据为空，请重试");
        }
    }

    /**
     * Clears busy, so the next click can start again after any failure.
     */
    private void failWith(String msg) {
        showText(msg, true);
        busy.set(false);
    }
}

/*
 * Provides the overlay view added over the game activity, holding the fast menu and, once
 * translation is shown, a full-size translate layer. It acts as fast-menu controller, mode
 * listener, activity provider and translation result listener. Attaching registers it as
 * OperateManager's activity provider. Detaching clears that, stops input monitoring and the
 * translator, and unhooks it from OperateManager2. Mode changes can force keyboard control,
 * refresh handle mapping and hide or show the translate layer.
 */
package com.norvinor.library;

import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvinor.screentranslate.ScreenTranslator;
import com.norvinor.screentranslate.listener.ResultListener;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ActivityProvider;
import com.norvinor.library.callback.FastMenuController;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.dialog.HandleConfigListDialog;
import com.norvinor.library.ui.dialog.OperateConfigDialog;
import com.norvinor.library.ui.view.FastMenuLayout;
import com.norvinor.library.ui.view.OperateContainerLayout;
import com.norvinor.library.util.OtherConfigStore;
import com.norvinor.translate.view.TranslateViewGroup;

/**
 * 操作页面的ui
 */
public class OperateUI extends FrameLayout implements FastMenuController, ModeChangeListener, ActivityProvider, ResultListener {
    private TranslateViewGroup translateView;
    /**
     * The last app id and secret written through CheatShareHelper; both start null, so the first
     * result always writes.
     */
    private String lastAppId;
    private String lastAppSecret;
    /**
     * Kept alongside the View's own copy so that dispatchKeyEvent can hand every key event to it.
     */
    private View.OnKeyListener keyListener;
    private OperateContainerLayout containerLayout;
    private Activity activity;
    private FastMenuLayout fastMenuLayout;

    /**
     * Both no-argument dialogs are built from getContext(), so they use the activity this view is
     * built for. The fast menu is built with it.
     */
    protected OperateUI(Activity activity) {
        super(activity);
        this.activity = activity;
        fastMenuLayout = new FastMenuLayout(activity);
        addView(fastMenuLayout);
    }

    @Override
    public void showOperateConfigDialog() {
        OperateConfigDialog dialog = new OperateConfigDialog(getContext());
        dialog.show();
    }

    @Override
    public void showHandleConfigDialog() {
        HandleConfigListDialog dialog = new HandleConfigListDialog(getContext());
        dialog.show();
    }

    @Override
    public void applyCutoutMode() {
        // When a cutout toggle is registered, it gets the toggle; a null toggle state falls back to
        // the stored expand-to-cutout preference.
        if (OperateManager.getCutoutToggle() != null) {
            Boolean toggleState = OperateManager.getCutoutToggle().getToggleState();
            boolean toExpand;
            if (toggleState == null){
                toExpand = OtherConfigStore.getInstance().isExpandToCutout();
            } else {
                toExpand = toggleState;
            }
            OperateManager.getCutoutToggle().onToggle(toExpand);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
                return;
            }
            if (activity == null)return;
            // Example: the stored preference is true and the window reports DEFAULT, so
            // SHORT_EDGES is compared against DEFAULT and the window attributes are rewritten;
            // when both match, nothing is set.
            int expandToCutout = OtherConfigStore.getInstance().isExpandToCutout()
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // Any current mode other than SHORT_EDGES counts as DEFAULT in the comparison.
            int value = activity.getWindow().getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            if (expandToCutout == value)return;
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = expandToCutout;
            activity.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a listener set, its return value is final and super is not called, so child views
        // such as the fast menu receive no key events.
        if (keyListener != null){
            return keyListener.onKey(this, event.getKeyCode(), event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This view is the activity provider only while attached; detaching clears it, so
        // getActivityProvider() can return null.
        OperateManager.setActivityProvider(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OperateManager.setActivityProvider(null);
        // Detaching also stops device monitoring and the translator and unhooks this view from
        // OperateManager2 and the translator, so nothing keeps calling into a detached view.
        InputDeviceMonitor.getInstance().stopListening();
        OperateManager2.getInstance().setViewController(null);
        OperateManager2.getInstance().removeListener(this);
        ScreenTranslator.getInstance().stop();
        ScreenTranslator.getInstance().setResultListener(null);
    }

    @Override
    public void setFastMenuLayoutVisibility(int visibility) {
        // Only the fast menu changes; the translate layer keeps its own visibility.
        fastMenuLayout.setVisibility(visibility);
    }

    /**
     * 设置按键监听，设置后所有按键事件都交给该监听处理
     *
     * @param l 按键监听，返回true表示已处理，false表示未处理
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
        super.setOnKeyListener(l);
        // Passing null restores normal dispatch.
        this.keyListener = l;
    }

    public void setTranslateLayoutVisibility(int visibility) {
        // Does nothing until setTranslateVisible(true) has created the layer.
        if (translateView != null){
            translateView.setVisibility(visibility);
        }
    }

    @Override
    public void setTranslateVisible(boolean visible) {
        // Every show re-attaches the translator with the currently stored app id, secret and
        // result layout, so changes in OtherConfigStore take effect on the next show.
        if (visible) {
            if (translateView == null) {
                translateView = new TranslateViewGroup(getContext());
                // When containerLayout is null, index 0 places the layer beneath the fast menu;
                // otherwise index 1 puts it right after the first child.
                addView(translateView, containerLayout == null ? 0 : 1,
                        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            String appId = OtherConfigStore.getInstance().getTranslateAppId();
            String appSecret = OtherConfigStore.getInstance().getTranslateAppSecret();
            ScreenTranslator.getInstance().attach(getCurrentActivity(), appId, appSecret, translateView, OperateManager.getTranslateConfig());
            ScreenTranslator.getInstance().setResultType(OtherConfigStore.getInstance().getTranslateResultLayout());
            ScreenTranslator.getInstance().setResultListener(this);
            translateView.setVisibility(VISIBLE);
        } else {
            // Hiding only sets GONE; the translator stays attached with this view as its result
            // listener.
            if (translateView != null) {
                translateView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onResultText(String text) {
        // The text is not used; each result only checks whether the stored credentials have
        // changed. Example: ten results with the same id and secret write the shared file once.
        String appId = OtherConfigStore.getInstance().getTranslateAppId();
        String appSecret = OtherConfigStore.getInstance().getTranslateAppSecret();
        if (!appId.equals(lastAppId) || !appSecret.equals(lastAppSecret)){
            lastAppId = appId;
            lastAppSecret = appSecret;
            CheatShareHelper.saveSharedTranslate(appId, appSecret);
        }
    }

    @Override
    public void onModeChanged(int mode, int oldMode) {
        // Entering mode 2 changes TOUCH mode to KEYBOARD; BOTH and KEYBOARD stay as they
        // are.
        if (mode == 2
                && OperateManager.getOperateModel() == OperateModel.TOUCH) {
            OperateManager.setOperateModel(OperateModel.KEYBOARD);
        }
        // When handle mapping is on, leaving mode 2 for a mode that shouldResume accepts refreshes
        // the on-screen button mode.
        if (OperateManager.isHandleMapEnabled()) {
            if (oldMode == 2
                    && OperateManager2.shouldResume(mode)) {
                HandleMapManager.getInstance().updateScreenButtonMode();
            }
        }
        // Only when canTranslate is true does a mode change touch the translate layer; otherwise
        // the layer is left as it is.
        if (OperateManager.canTranslate()) {
            // The translate layer is hidden on entering mode 2 and shown again only when
            // leaving 2 and shouldResume allows it.
            if (mode == 2) {
                if (translateView != null) {
                    translateView.setVisibility(GONE);
                }
            } else if (oldMode == 2
                    && OperateManager2.shouldResume(mode)) {
                if (translateView != null) {
                    translateView.setVisibility(VISIBLE);
                }
            }
        }
    }
}

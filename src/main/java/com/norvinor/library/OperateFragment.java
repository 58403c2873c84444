/*
 * Overlay for the game screen that builds its layers, connects to both operate managers and reacts
 * to mode and input-device changes. onAttach registers it as activity provider and applies the
 * cutout mode. setupViews adds the touch container, translate layer and bottom bar to the root
 * layout, then registers it with OperateManager2 as listener and view controller and starts
 * input-device monitoring. onDetach undoes each registration and stops the translator. While edit
 * mode 2 is active, touch control gives way to keyboard and the translate layer is hidden; both
 * return when it ends.
 */
package com.norvinor.library;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ActivityProvider;
import com.norvinor.library.callback.FastMenuController;
import com.norvinor.library.callback.InputDeviceListener;
import com.norvinor.library.callback.InputDeviceUtils;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.dialog.HandleConfigListDialog;
import com.norvinor.library.ui.dialog.OperateConfigDialog;
import com.norvinor.library.ui.view.BottomActionbar;
import com.norvinor.library.ui.view.FastMenuLayout;
import com.norvinor.library.ui.view.OperateContainerLayout;
import com.norvinor.library.ui.widget.guidekit.GuideManager;
import com.norvinor.library.ui.widget.guidekit.listener.GuidePageListener;
import com.norvinor.library.ui.widget.guidekit.listener.GuideStateListener;
import com.norvinor.library.ui.widget.guidekit.model.GuideBuilder;
import com.norvinor.library.ui.widget.guidekit.model.GuideItem;
import com.norvinor.library.ui.widget.guidekit.model.GuideShapes;
import com.norvinor.library.ui.widget.guide.core.GuideController;
import com.norvinor.library.ui.widget.guide.core.GuideView;
import com.norvinor.library.util.CutoutHelper;
import com.norvinor.library.util.OtherConfigStore;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.screentranslate.ScreenTranslator;
import com.norvinor.screentranslate.listener.ResultListener;
import com.norvinor.translate.view.TranslateViewGroup;

public class OperateFragment extends Fragment implements FastMenuController, ModeChangeListener,
        ActivityProvider, ResultListener {
    /**
     * Null when touch input is disabled; whether it exists shifts the insertion index of the later
     * layers.
     */
    private OperateContainerLayout containerLayout;
    private ViewGroup rootLayout;
    private FastMenuLayout fastMenuLayout;
    private BottomActionbar bottomBar;
    /**
     * Created on first show and kept, so later calls only change its visibility.
     */
    private TranslateViewGroup translateView;
    /**
     * The last credential pair passed to CheatShareHelper; both start null.
     */
    private String lastAppId, lastAppKey;
    // The model that edit mode replaced (TOUCH), given back when edit mode ends.
    private OperateModel modelBeforeEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_operate, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The provider is registered before anything else, and the cutout flag is recorded only
        // when an activity is at hand.
        OperateManager.setActivityProvider(this);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            OperateManager.hasCutout = CutoutHelper.hasCutout(activity);
        }
        applyCutoutMode();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears every registration made in onAttach and setupViews, so the managers and
        // translator stop calling into a detached fragment.
        OperateManager.setActivityProvider(null);
        InputDeviceMonitor.getInstance().stopListening();
        OperateManager2.getInstance().setViewController(null);
        OperateManager2.getInstance().removeListener(this);
        ScreenTranslator.getInstance().stop();
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    // 根据刘海屏设置调整窗口的刘海区域显示模式
    @Override
    public void applyCutoutMode() {
        // A cutout toggle on OperateManager takes precedence. A null value from it falls back to
        // the stored setting.
        if (OperateManager.getCutoutToggle() != null) {
            Boolean useCutout = OperateManager.getCutoutToggle().getToggleState();
            boolean enable = useCutout == null ? OtherConfigStore.getInstance().isExpandToCutout()
                    : useCutout.booleanValue();
            OperateManager.getCutoutToggle().onToggle(enable);
            return;
        }
        // The window's layoutInDisplayCutoutMode attribute exists only from Android P on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int cutoutMode = OtherConfigStore.getInstance().isExpandToCutout()
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        // Any mode other than SHORT_EDGES counts as DEFAULT here, so a window set to NEVER with
        // expansion off is left alone; attributes are written only when the two differ.
        int currentMode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        if (cutoutMode == currentMode) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = cutoutMode;
        activity.getWindow().setAttributes(attributes);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        showGuides();

        // The count is shown once and then reset to 0, so a recreated view does not report it
        // again.
        if (OperateManager2.getInstance().fixedAlphaCount > 0) {
            ToastUtils.showToast(getString(StringRes.reset_btn_alpha_count, OperateManager2.getInstance
                    ().fixedAlphaCount));
            OperateManager2.getInstance().fixedAlphaCount = 0;
        }
    }


    private GuideBuilder createMenuGuide() {
        GuideItem item = new GuideItem(LayoutRes.view_guide_1, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        GuideBuilder builder = GuideBuilder.create();
        builder.addTarget(fastMenuLayout.getLayoutHide(), GuideShapes.Shape.CIRCLE, item);
        return builder;
    }

    private GuideBuilder createBottomGuide() {
        // The tip sits above the bar's highlight, moved up by 15 dp.
        GuideItem item = new GuideItem(LayoutRes.view_guide_2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                -ScreenUtils.dp2px(15));
        GuideBuilder builder = GuideBuilder.create();
        builder.addTarget(bottomBar.getGuideRectF(), GuideShapes.Shape.OVAL, item);
        return builder;
    }

    private void showGuides() {
        // Runs 300 ms after the call; if the fragment has no activity yet, showGuides posts itself
        // again, retrying every 300 ms until it is attached.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    showGuides();
                } else {
                    GuideController guide = GuideManager.attach(OperateFragment.this);
                    guide.setGuideName("guide_menu");
                    guide.addGuide(createMenuGuide());
                    // The bottom-bar guide is added only when a bottom menu exists.
                    if (!OperateManager.hasNoBottomMenu()) {
                        guide.addGuide(createBottomGuide());
                    }
                    guide.setPageListener(new GuidePageListener() {
                        @Override
                        public void onPageSelected(int page) {
                            // Page 1 is the bottom-bar guide when it was added; reaching it sets
                            // mode 1.
                            if (page == 1) {
                                OperateManager2.getInstance().setMode(1);
                            }
                        }
                    });
                    guide.setStateListener(new GuideStateListener() {
                        @Override
                        public void onShow(GuideView view) {

                        }

                        @Override
                        public void onDismiss(GuideView view) {
                            // Mode goes back to 0 on dismissal only when the bottom bar exists,
                            // matching when the page listener could have set mode 1.
                            if (!OperateManager.hasNoBottomMenu()) {
                                OperateManager2.getInstance().setMode(0);
                            }
                        }
                    });
                    guide.show();
                }
            }
        }, 300);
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
    public void setTranslateVisible(boolean visible) {
        if (visible) {
            // Created once and inserted at index 1 above the touch container, or at 0 without one.
            // Each show re-attaches the translator with the credentials stored at that moment, so
            // changed credentials apply on the next show.
            if (translateView == null) {
                translateView = new TranslateViewGroup(getContext());
                rootLayout.addView(translateView, containerLayout == null ? 0 : 1, new
                        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            String appId = OtherConfigStore.getInstance().getTranslateAppId();
            String appKey = OtherConfigStore.getInstance().getTranslateAppSecret();
            // 启动屏幕翻译
            ScreenTranslator.getInstance().attach(getCurrentActivity(), appId, appKey,
                    translateView, OperateManager.getTranslateConfig());
            ScreenTranslator.getInstance().setResultType(OtherConfigStore.getInstance()
                    .getTranslateResultLayout());
            ScreenTranslator.getInstance().setResultListener(this);
            translateView.setVisibility(View.VISIBLE);
        } else if (translateView != null) {
            translateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFastMenuLayoutVisibility(int visibility) {
        fastMenuLayout.setVisibility(visibility);
    }

    private void setupViews(View view) {
        rootLayout = view.findViewById(ViewIds.rootLayout);
        // Layers stack by insertion index: touch container at 0, translate layer next, bottom bar
        // above both; with touch and translation on, the bar goes in at index 2. The fast menu
        // comes from the layout itself.
        if (OperateManager.isTouchEnabled()) {
            containerLayout = new OperateContainerLayout(view.getContext());
            rootLayout.addView(containerLayout, 0, new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        setTranslateVisible(OperateManager.canTranslate());
        if (!OperateManager.hasNoBottomMenu()) {
            bottomBar = new BottomActionbar(view.getContext());
            rootLayout.addView(bottomBar, (containerLayout == null ? 0 : 1) +
                            (translateView == null ? 0 : 1),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                            .LayoutParams.MATCH_PARENT));
        }

        fastMenuLayout = view.findViewById(ViewIds.fastLayout);
        // Registered only once all views exist, since mode callbacks and menu calls touch them.
        OperateManager2.getInstance().addListener(this);
        OperateManager2.getInstance().setViewController(this);

        InputDeviceMonitor.getInstance().startListening(new InputDeviceListener() {
            @Override
            public void onDeviceAdded(InputDevice device) {
                // Here this is the anonymous listener, not the fragment.
                InputDeviceUtils.attachDevice(this, device);
            }

            @Override
            public void onDeviceRemoved(InputDevice device) {
                InputDeviceUtils.detachDevice(this, device);
            }

            @Override
            public void onDeviceStateChanged(boolean connected) {
                // The buy-handle entry follows the connection state even when the handle map is
                // disabled.
                fastMenuLayout.setHandleConnected(connected);
                if (!OperateManager.isHandleMapEnabled()) {
                    return;
                }
                // On connect a toast is shown and touch control chosen unless screen buttons are
                // already shown; on disconnect OperateManager switches the model.
                if (connected) {
                    ToastUtils.showToast(StringRes.handle_connected);
                    if (!HandleMapManager.getInstance().isScreenButtonShown()) {
                        OperateManager.setOperateModel(OperateModel.TOUCH);
                    }
                } else {
                    ToastUtils.showToast(StringRes.handle_disconnected);
                    OperateManager.switchOperateModel();
                }
            }
        });
    }

    @Override
    public void onModeChanged(int mode, int oldMode) {
        // Entering edit mode 2 while in TOUCH remembers it and switches to KEYBOARD.
        if (mode == 2 && OperateManager.getOperateModel()
                == OperateModel.TOUCH) {
            modelBeforeEdit = OperateModel.TOUCH;
            OperateManager.setOperateModel(OperateModel.KEYBOARD);
        }
        if (oldMode == 2 && modelBeforeEdit != null) {
            // Only while nothing else (a pad leaving) has changed the model meanwhile.
            if (OperateManager.getOperateModel() == OperateModel.KEYBOARD) {
                OperateManager.setOperateModel(modelBeforeEdit);
            }
            modelBeforeEdit = null;
        }
        // When leaving edit mode for a mode that shouldResume accepts, the handle-map screen
        // buttons are refreshed.
        if (OperateManager.isHandleMapEnabled() && oldMode == 2 && OperateManager2.shouldResume(mode)) {
            HandleMapManager.getInstance().updateScreenButtonMode();
        }
        // With translation on, the layer hides while mode 2 is active and returns under the same
        // leaving condition as above.
        if (OperateManager.canTranslate()) {
            if (mode == 2) {
                if (translateView != null) {
                    translateView.setVisibility(View.GONE);
                }
            } else if (oldMode == 2 && OperateManager2.shouldResume
                    (mode)) {
                if (translateView != null) {
                    translateView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResultText(String text) {
        String appId = OtherConfigStore.getInstance().getTranslateAppId();
        String appKey = OtherConfigStore.getInstance().getTranslateAppSecret();
        // Credentials are saved only when the id or key differs from the last seen pair. The first
        // call always saves, because both start null. text is not consulted.
        if (!appId.equals(lastAppId) || !appKey.equals(lastAppKey)) {
            lastAppId = appId;
            lastAppKey = appKey;
            CheatShareHelper.saveSharedTranslate(appId, appKey);
        }
    }
}

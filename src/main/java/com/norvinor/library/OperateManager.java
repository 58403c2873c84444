package com.norvinor.library;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;

import com.norvinor.screentranslate.ScreenTranslator;
import com.norvinor.screentranslate.listener.TranslateCallback;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ActivityProvider;
import com.norvinor.library.callback.ArchiveManager;
import com.norvinor.library.callback.ArchiveListMarker;
import com.norvinor.library.callback.CheatOperations;
import com.norvinor.library.callback.EmptyMarker;
import com.norvinor.library.callback.FlagCallback;
import com.norvinor.library.callback.GameMenuListener;
import com.norvinor.library.callback.IndexListener;
import com.norvinor.library.callback.OperateEventListener;
import com.norvinor.library.callback.OperateModelListener;
import com.norvinor.library.callback.OrientationListener;
import com.norvinor.library.callback.ToggleState;
import com.norvinor.library.callback.ValueListener;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.OtherConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * All state here is static and process-wide, so it outlives activities until it is overwritten.
 */
public class OperateManager {
    public static boolean shareEnabled;
    private static List<Menu> bottomMenus;
    public static String gamePath;
    public static String gameName;
    public static long gameId;
    private static ToggleState operateListener;
    private static ValueListener eventListener;
    private static boolean translateVisible;
    private static OperateModel operateModel = OperateModel.BOTH;
    /**
     * Captures BOTH at class init; switchOperateModel always goes back to this value.
     */
    private static OperateModel defaultModel = operateModel;
    private static GameMenuListener rockerView;
    private static boolean touchEnabled = true;
    private static boolean keyboardEnabled = true;
    private static IndexListener operateCallback;
    private static CheatDataBean cheatData;
    private static ArchiveManager keyHandler;
    private static CheatOperations cheatProvider;
    private static int[] dpadRange;
    private static FlagCallback rightStickListener;
    private static FlagCallback leftStickListener;
    private static boolean rightStickEnabled;
    private static ActivityProvider deviceListener;
    private static boolean gameRunning;
    private static int dpadMode = 1;
    private static int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    private static Map<Menu, String> menuLabels;
    private static TranslateCallback translateConfig;
    private static List<OperateModelListener> modeListeners;
    private static OrientationListener translateListener;
    private static boolean buttonsHidden = false;
    private static boolean fastMenuHidden = false;
    static boolean debugMode = false;

    static void clearCheatData(){
        cheatData = null;
    }

    public static void switchOperateModel(){
        setOperateModel(defaultModel);
    }

    public static void resetDpadRange(){
        // The full range is {1, Integer.MAX_VALUE}. isDpadRangeFull checks exactly this pair, and
        // cycleDpadMode alternates between the two values.
        dpadRange = new int[]{1, Integer.MAX_VALUE};
    }

    public static void resetCheatState(){
        ScreenTranslator.getInstance().start();
    }

    public static boolean isFastTranslateEnabled() {
        // Needs API 21 or higher and FAST_TRANSLATE among the configured menus.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && containsMenu(Menu.FAST_TRANSLATE);
    }

    /**
     * Also needs translation switched on and a non-empty app id and secret; any missing part
     * disables it.
     */
    public static boolean canTranslate() {
        return isFastTranslateEnabled()
                && OtherConfigStore.getInstance().isTranslateEnabled()
                && !TextUtils.isEmpty(OtherConfigStore.getInstance().getTranslateAppId())
                && !TextUtils.isEmpty(OtherConfigStore.getInstance().getTranslateAppSecret());
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void toggleOrientation() {
        // SENSOR_LANDSCAPE switches to PORTRAIT, and every other value switches to
        // SENSOR_LANDSCAPE.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // OperateManager2 is told before the stored orientation changes, so getOrientation() still
        // returns the old value during that call.
        OperateManager2.getInstance().onKeyConfigReset(requestedOrientation);
        setOrientation(requestedOrientation);
    }

    public static boolean isOrientationLandscape(){
        // Anything except PORTRAIT counts as landscape, including the initial SENSOR_LANDSCAPE.
        return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void cycleOperateModel() {
        OperateModel model;
        // The cycle is TOUCH → BOTH → KEYBOARD → TOUCH, and any other value goes to TOUCH.
        switch (operateModel) {
            case TOUCH:
                model = OperateModel.BOTH;
                break;
            case BOTH:
                model = OperateModel.KEYBOARD;
                break;
            default:
                model = OperateModel.TOUCH;
                break;
        }
        setOperateModel(model);
    }

    public static void toggleTranslate() {
        setTranslateVisible(!translateVisible);
    }

    public static boolean isKeyboardEnabled(){
        return keyboardEnabled;
    }

    public static boolean isTouchEnabled(){
        return touchEnabled;
    }

    public static void toggleRightStick() {
        // Flips rightStickEnabled through setLeftStickEnabled, which writes that same field and
        // notifies leftStickListener.
        setLeftStickEnabled(!rightStickEnabled);
    }

    public static int cycleDpadMode() {
        // dpadRange stays null until resetDpadRange runs; -1 means there is no range and the mode
        // is unchanged.
        if (dpadRange == null) {
            return -1;
        }
        // 遍历数组查找当前模式所在位置，若没找到则从0开始
        int currentIndex = 0;
        // With {1, MAX_VALUE}, mode 1 gives MAX_VALUE and mode MAX_VALUE gives 1. A mode not in
        // the range, e.g. 5, counts as index 0 and moves to dpadRange[1].
        for (int i = 0; i < dpadRange.length; i++) {
            if (dpadMode == dpadRange[i]) {
                currentIndex = i;
                break;
            }
        }
        // 计算下一个索引（循环逻辑）
        int nextIndex = (currentIndex + 1) < dpadRange.length ? currentIndex + 1 : 0;
        int newMode = dpadRange[nextIndex];
        applyDpadMode(newMode);
        return newMode;
    }

    public static void setConfigMenus(OperateConfig config, Menu... menus){
        setConfig(config, Arrays.asList(menus));
    }


    /**
     * Writes buttonsHidden, which isBottomMenuHidden reads; debugMode is not changed here.
     */
    public static void setDebugMode(boolean buttonsHidden){
        OperateManager.buttonsHidden = buttonsHidden;
    }

    public static void setGameRunning(boolean gameRunning){
        OperateManager.gameRunning = gameRunning;
        // The running flag is passed on to ScreenTranslator.setDebug.
        ScreenTranslator.getInstance().setDebug(Boolean.valueOf(gameRunning));
    }

    public static void setTranslateVisible(boolean visible) {
        translateVisible = visible;
        if (rightStickListener != null){
            rightStickListener.onFlagChanged(visible);
        }
    }

    public static void setLeftStickEnabled(boolean leftStickEnabled) {
        rightStickEnabled = leftStickEnabled;
        if (leftStickListener != null){
            leftStickListener.onFlagChanged(leftStickEnabled);
        }
    }

    public static void notifyFastMenuVisibility(int fastMenuLayoutVisibility) {
        if (eventListener != null){
            eventListener.onValueChanged(fastMenuLayoutVisibility);
        }
    }

    public static void setOrientation(int orientation) {
        OperateManager.orientation = orientation;
        if (rockerView != null){
            rockerView.setActOrientation(orientation);
        }
    }

    public static Map<Menu, String> getMenuLabels() {
        return menuLabels;
    }

    public static void applyDpadMode(int dpadMode) {
        OperateManager.dpadMode = dpadMode;
        if (translateListener != null){
            translateListener.onOrientationChanged(dpadMode);
        }
    }

    public static GameMenuListener getRockerView() {
        return rockerView;
    }

    public static int getDpadMode() {
        return dpadMode;
    }

    public static String getAppVersion() {
        return ScreenTranslator.getInstance().getLanguage();
    }

    public static TranslateCallback getTranslateConfig() {
        return translateConfig;
    }

    public static boolean isRightStickEnabled() {
        return fastMenuHidden;
    }

    public static boolean isBottomMenuHidden() {
        return buttonsHidden;
    }

    public static boolean hasNoBottomMenu() {
        // bottomMenus is null until setConfig runs, so this, getBottomMenus and containsMenu need
        // setConfig first.
        for (Menu bottomMenu : bottomMenus) {
            if (bottomMenu.isBottomMenu()){
                return false;
            }
        }
        return true;
    }

    public static boolean isGameRunning() {
        return gameRunning;
    }

    public static boolean isTranslateVisible(){
        return translateVisible;
    }

    public static boolean isLeftStickEnabled(){
        return rightStickEnabled;
    }

    public static boolean isDpadRangeFull(){
        return dpadRange.length == 2
                && dpadRange[0] == 1
                && dpadRange[1] == Integer.MAX_VALUE;
    }

    /**
     * 处理返回键
     * @return true表示已处理
     */
    public static boolean handleBackKey(){
        Logger.info("GameSimulator", "返回键事件：当前状态---" + OperateManager2.getInstance().getMode());
        // In mode 0, back switches to mode 1; in mode 2, it asks to save the layout. Both consume the
        // key, and any other mode returns false so the caller handles back.
        switch (OperateManager2.getInstance().getMode()){
            case 0:
                OperateManager2.getInstance().setMode(1);
                return true;
            case 2:
                OperateManager2.getInstance().redrawButtons();
                return true;
        }
        return false;
    }

    /**
     * 设置底部菜单条配置
     * @param operateConfig 操作配置
     * @param menus 要显示的菜单
     */
    public static void setConfig(OperateConfig operateConfig, List<Menu> menus) {
        // OperateManager2 and HandleMapManager get the config before the menu list is stored.
        OperateManager2.getInstance().initConfig(operateConfig);
        HandleMapManager.getInstance().setOperateConfig(operateConfig);
        // The list is kept as given; from setConfigMenus it is a fixed-size view backed by the
        // varargs array.
        bottomMenus = menus;
    }

    /**
     * 获取显示的菜单
     * @return 菜单列表
     */
    public static List<Menu> getBottomMenus() {
        List<Menu> menus = new ArrayList<>();
        for (Menu bottomMenu : bottomMenus) {
            if (bottomMenu.isBottomMenu()){
                menus.add(bottomMenu);
            }
        }
        return menus;
    }

    public static void setDpadMode(int dpadMode){
        OperateManager2.getInstance().setFastMenuLayoutVisibility(dpadMode);
        if (operateCallback != null){
            operateCallback.onIndexSelected(dpadMode);
        }
    }

    public static CheatDataBean getCheatData() {
        // Cached until clearCheatData; a null result from the provider is fetched again on the
        // next call.
        if (cheatData == null && cheatProvider != null) {
            cheatData = cheatProvider.getCurrentCheat();
        }
        return cheatData;
    }

    public static ToggleState getKeyHandler() {
        return operateListener;
    }

    public static CheatOperations getCheatProvider() {
        return cheatProvider;
    }

    public static void notifyMenuHidden(int menu) {
        if (eventListener != null){
            eventListener.onValueCommitted(menu);
        }
    }

    public static void setArchiveListMarker(ArchiveListMarker marker) {
    }

    public static ActivityProvider getDeviceListener() {
        return deviceListener;
    }

    public static int getOrientation() {
        return orientation;
    }

    public static void setupRockers(GameMenuListener view, OperateEventListener onOperateStateListener, BaseOperateRocker.DirectionMode horizontalMode, BaseOperateRocker.CallBackMode horizontalListener, BaseOperateRocker.DirectionListener directionListener) {
        setupRockers(view, onOperateStateListener, horizontalMode, horizontalListener, directionListener, null);
    }

    public static boolean isMenuVisible(int key){
        return HandleMapManager.isHandleKey(key);
    }

    public static void setupRockers(GameMenuListener gameMenuListener,
                                    OperateEventListener onOperateStateListener,
                                    BaseOperateRocker.DirectionMode horizontalMode,
                                    BaseOperateRocker.CallBackMode horizontalListener,
                                    BaseOperateRocker.DirectionListener directionListener,
                                    BaseOperateRocker.MoveListener moveListener) {
        rockerView = gameMenuListener;
        // The rocker gets the current orientation at once, so it matches before any later change.
        rockerView.setActOrientation(orientation);
        OperateManager2.getInstance().setOperateStateListener(onOperateStateListener);
        OperateManager2.getInstance().setRockerListeners(horizontalMode, horizontalListener, directionListener, moveListener);
    }

    public static long getLongPressDelay(int repeat_mode){
        // repeat_mode 1 gives 100, 3 gives 1000, and any other value gives 300.
        switch (repeat_mode){
            case 1:
                return 100;
            case 3:
                return 1000;
        }
        return 300;
    }

    public static long getRepeatDelay(int repeat_mode){
        // repeat_mode 1 gives 25, 3 gives 100, and any other value gives 50.
        switch (repeat_mode){
            case 1:
                return 25;
            case 3:
                return 100;
        }
        return 50;
    }

    public static void setLeftStickListener(FlagCallback listener) {
        leftStickListener = listener;
    }

    public static OperateModel getOperateModel() {
        return operateModel;
    }

    public static void removeModeListener(OperateModelListener listener) {
        if (modeListeners == null){
            return;
        }
        // List.remove drops only the first occurrence, so a listener added twice stays registered
        // once.
        modeListeners.remove(listener);
    }

    public static void setDeviceListener(ActivityProvider listener){
        deviceListener = listener;
    }

    public static boolean containsMenu(Menu keyView) {
        return bottomMenus.contains(keyView);
    }

    public static void setRightStickListener(FlagCallback listener) {
        rightStickListener = listener;
    }

    public static void setTranslateListener(OrientationListener listener) {
        translateListener = listener;
    }

    public static void notifyRangeChanged(int value, int connectionState) {
        if (eventListener != null){
            eventListener.onRangeChanged(value, connectionState);
        }
    }

    public static void addModeListener(OperateModelListener listener) {
        if (modeListeners == null){
            // Created on first add, and duplicates are not rejected, so a listener added twice is
            // notified twice.
            modeListeners = new ArrayList<>();
        }
        modeListeners.add(listener);
    }

    public static void setEmptyMarker(EmptyMarker gameRunListener) {

    }

    public static void setOperateModel(OperateModel operateModel) {
        OperateManager.operateModel = operateModel;
        if (modeListeners != null){
            // Listeners are notified even when the model is unchanged. A listener that adds or
            // removes listeners inside onModelChanged makes this ArrayList iteration throw
            // ConcurrentModificationException.
            for (OperateModelListener listener : modeListeners) {
                listener.onModelChanged(operateModel);
            }
        }
    }

    public static ArchiveManager getOperateCallback() {
        return keyHandler;
    }

    public static void setCheatProvider(CheatOperations provider) {
        cheatProvider = provider;
    }

    /**
     * 开启或关闭翻译功能
     * @param visible true表示开启
     */
    public static void setKeyboardEnabled(boolean visible){
        // The preference is stored first. Disabling also stops the translator, while enabling
        // leaves starting to OperateManager2's menu display.
        OtherConfigStore.getInstance().setTranslateEnabled(visible);
        if (!visible) {
            ScreenTranslator.getInstance().stop();
        }
        OperateManager2.getInstance().setFastMenuVisible(visible);
    }

    /**
     * 切换翻译语言
     *
     * @param language 需要切换的语言
     */
    public static void setLanguage(String language) {
        ScreenTranslator.getInstance().setLanguage(language);
    }

    /**
     * 设置翻译结果显示方式
     *
     * @param resultType 翻译浮层样式
     */
    public static void setTouchMode(int resultType) {
        // Stored for later attaches and applied to the running translator at once.
        OtherConfigStore.getInstance().setTranslateResultLayout(resultType);
        ScreenTranslator.getInstance().setResultType(resultType);
    }

    public static void setTranslateConfig(TranslateCallback config) {
        translateConfig = config;
    }

    public static int[] getKeyCodes(String keyName, int defaultKeyCode, int defaultTurboCode){
        // Turbo lookup: passes true with minValue -1.0 and offset 0.
        return HandleMapManager.getInstance().mapKeyCodes(keyName, true, defaultKeyCode, defaultTurboCode, -1.0F, 0.0F);
    }

    public static int[] getKeyCodes(String keyName, int defaultKeyCode, final float minValue) {
        return getKeyCodes(keyName, defaultKeyCode, minValue, 0.0F);
    }

    public static int[] getKeyCodes(String keyName, int defaultKeyCode, final float minValue, float offset) {
        // Non-turbo lookup: passes -1 as the turbo code.
        return HandleMapManager.getInstance().mapKeyCodes(keyName, false, defaultKeyCode, -1, minValue, offset);
    }
}

/*
 * Holds the game session's global state in static fields: game identity, configured menus, control
 * model, emulation speed, orientation, shake and sound flags, cheat data and translate settings.
 * Most setters store the value and then notify a single registered listener, while model changes
 * go to a list of listeners. Other calls pass straight on to the OperateManager2 and
 * HandleMapManager singletons and to ScreenTranslator. setConfig or setConfigMenus must run before
 * any menu query, since bottomMenus stays null until then, and resetSpeedRange must run before
 * isSpeedRangeFull.
 */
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
import com.norvinor.library.callback.VisibilityListener;
import com.norvinor.library.callback.OperateEventListener;
import com.norvinor.library.callback.OperateModelListener;
import com.norvinor.library.callback.SpeedListener;
import com.norvinor.library.callback.ToggleState;
import com.norvinor.library.callback.KeyConfigListener;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.OtherConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OperateManager {
    public static boolean buyHandleEnabled;
    private static List<Menu> bottomMenus;
    public static String gamePath;
    public static String gameName;
    /**
     * CheatShareHelper reads this: a value of 0 blocks sharing, and any other value is sent as the
     * share intent's id extra.
     */
    public static long gameId;
    private static ToggleState cutoutToggle;
    private static KeyConfigListener keyConfigListener;
    private static boolean shakeEnabled;
    private static OperateModel operateModel = OperateModel.BOTH;
    /**
     * Taken from operateModel when the class loads, so it is BOTH; nothing in this class reassigns
     * it.
     */
    private static OperateModel defaultModel = operateModel;
    private static GameMenuListener gameMenuListener;
    private static boolean touchEnabled = true;
    private static boolean handleMapEnabled = true;
    private static VisibilityListener fastMenuVisibilityListener;
    private static CheatDataBean cheatData;
    private static ArchiveManager archiveManager;
    private static CheatOperations cheatProvider;
    /**
     * Null until resetSpeedRange runs; cycleSpeed treats null as no range, while isSpeedRangeFull
     * needs it to be set.
     */
    private static int[] speedRange;
    private static FlagCallback shakeListener;
    private static FlagCallback soundListener;
    private static boolean soundEnabled;
    private static ActivityProvider activityProvider;
    private static boolean gameRunning;
    /**
     * Starts at 1, the low end of the full range.
     */
    private static int speed = 1;
    /**
     * Starts as sensor landscape; toggleOrientation and isOrientationLandscape treat every value
     * except PORTRAIT as landscape.
     */
    private static int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    private static Map<Menu, String> menuLabels;
    private static TranslateCallback translateConfig;
    private static List<OperateModelListener> modelListeners;
    private static SpeedListener speedListener;
    private static boolean shareHidden = false;
    private static boolean fastMenuHidden = false;
    static boolean hasCutout = false;

    /**
     * After this, the next getCheatData call asks the cheat provider again.
     */
    static void clearCheatData(){
        cheatData = null;
    }

    /**
     * Restores defaultModel, so the model becomes BOTH and every model listener is notified.
     */
    public static void switchOperateModel(){
        setOperateModel(defaultModel);
    }

    public static void resetSpeedRange(){
        // The full range is {1, Integer.MAX_VALUE}. isSpeedRangeFull checks exactly this pair, and
        // cycleSpeed alternates between the two values.
        speedRange = new int[]{1, Integer.MAX_VALUE};
    }

    public static void startTranslate(){
        ScreenTranslator.getInstance().start();
    }

    /**
     * Needs Lollipop or newer and FAST_TRANSLATE among the configured menus; containsMenu checks
     * the whole list, not only bottom menus.
     */
    public static boolean isFastTranslateEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && containsMenu(Menu.FAST_TRANSLATE);
    }

    /**
     * Also needs the stored enable flag and a non-empty app id and secret; OperateUI checks this
     * before touching the translate layer on a mode change.
     */
    public static boolean canTranslate() {
        return isFastTranslateEnabled()
                && OtherConfigStore.getInstance().isTranslateEnabled()
                && !TextUtils.isEmpty(OtherConfigStore.getInstance().getTranslateAppId())
                && !TextUtils.isEmpty(OtherConfigStore.getInstance().getTranslateAppSecret());
    }

    public static boolean hasCutout() {
        return hasCutout;
    }

    /**
     * Sensor landscape becomes portrait, and any other value, portrait included, becomes sensor
     * landscape. OperateManager2 gets the new orientation through onKeyConfigReset before it is
     * stored and sent to the game menu listener.
     */
    public static void toggleOrientation() {
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        OperateManager2.getInstance().onKeyConfigReset(requestedOrientation);
        setOrientation(requestedOrientation);
    }

    public static boolean isOrientationLandscape(){
        return orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Cycles TOUCH to BOTH to KEYBOARD and back to TOUCH; KEYBOARD, or any other value, takes the
     * default branch.
     */
    public static void cycleOperateModel() {
        OperateModel model;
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

    /**
     * Both toggles go through their setters, so the shake or sound listener hears the new value.
     */
    public static void toggleShake() {
        setShakeEnabled(!shakeEnabled);
    }

    public static boolean isHandleMapEnabled(){
        return handleMapEnabled;
    }

    public static boolean isTouchEnabled(){
        return touchEnabled;
    }

    public static void toggleSound() {
        setSoundEnabled(!soundEnabled);
    }

    public static int cycleSpeed() {
        // speedRange stays null until resetSpeedRange runs; -1 means there is no range and the speed
        // is unchanged.
        if (speedRange == null) {
            return -1;
        }
        // 遍历数组查找当前速度所在位置，若没找到则从0开始
        int currentIndex = 0;
        // With {1, MAX_VALUE}, speed 1 gives MAX_VALUE and speed MAX_VALUE gives 1. A speed not in
        // the range, e.g. 5, counts as index 0 and moves to speedRange[1].
        for (int i = 0; i < speedRange.length; i++) {
            if (speed == speedRange[i]) {
                currentIndex = i;
                break;
            }
        }
        // 计算下一个索引（循环逻辑）
        int nextIndex = (currentIndex + 1) < speedRange.length ? currentIndex + 1 : 0;
        int newSpeed = speedRange[nextIndex];
        // setSpeed notifies the speed listener before the new speed is returned.
        setSpeed(newSpeed);
        return newSpeed;
    }

    public static void setConfigMenus(OperateConfig config, Menu... menus){
        // Arrays.asList gives a fixed-size list backed by the varargs array, and that list becomes
        // bottomMenus.
        setConfig(config, Arrays.asList(menus));
    }


    public static void setShareHidden(boolean shareHidden){
        OperateManager.shareHidden = shareHidden;
    }

    /**
     * The same flag also switches the translator's debug setting.
     */
    public static void setGameRunning(boolean gameRunning){
        OperateManager.gameRunning = gameRunning;
        ScreenTranslator.getInstance().setDebug(gameRunning);
    }

    public static void setShakeEnabled(boolean enabled) {
        shakeEnabled = enabled;
        if (shakeListener != null){
            shakeListener.onFlagChanged(enabled);
        }
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        if (soundListener != null){
            soundListener.onFlagChanged(enabled);
        }
    }

    /**
     * Each key-config notification is dropped when no KeyConfigListener is set.
     */
    public static void notifyButtonsLoaded(int keyConfig) {
        if (keyConfigListener != null){
            keyConfigListener.onButtonsLoaded(keyConfig);
        }
    }

    /**
     * Stores the value first, then passes it to the game menu listener if one is set.
     */
    public static void setOrientation(int orientation) {
        OperateManager.orientation = orientation;
        if (gameMenuListener != null){
            gameMenuListener.setActOrientation(orientation);
        }
    }

    public static Map<Menu, String> getMenuLabels() {
        return menuLabels;
    }

    public static void setSpeed(int speed) {
        OperateManager.speed = speed;
        if (speedListener != null){
            speedListener.onSpeedChanged(speed);
        }
    }

    public static GameMenuListener getGameMenuListener() {
        return gameMenuListener;
    }

    public static int getSpeed() {
        return speed;
    }

    public static String getTranslateLanguage() {
        return ScreenTranslator.getInstance().getLanguage();
    }

    public static TranslateCallback getTranslateConfig() {
        return translateConfig;
    }

    public static boolean isFastMenuHidden() {
        return fastMenuHidden;
    }

    public static boolean isShareHidden() {
        return shareHidden;
    }

    /**
     * True when no configured menu is a bottom menu, including when the list is empty; setConfig
     * must have run first.
     */
    public static boolean hasNoBottomMenu() {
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

    public static boolean isShakeEnabled(){
        return shakeEnabled;
    }

    public static boolean isSoundEnabled(){
        return soundEnabled;
    }

    /**
     * resetSpeedRange must have run first; any range other than exactly {1, MAX_VALUE} counts as
     * not full.
     */
    public static boolean isSpeedRangeFull(){
        return speedRange.length == 2
                && speedRange[0] == 1
                && speedRange[1] == Integer.MAX_VALUE;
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
                OperateManager2.getInstance().showSaveConfigDialog();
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
        // OperateManager2 and HandleMapManager get the config before the menu list is stored, and
        // the list is kept by reference, not copied.
        OperateManager2.getInstance().initConfig(operateConfig);
        HandleMapManager.getInstance().setOperateConfig(operateConfig);
        bottomMenus = menus;
    }

    /**
     * 获取显示的菜单
     * @return 菜单列表
     */
    public static List<Menu> getBottomMenus() {
        // Builds a new filtered list on each call, in configured order, so changing it does not
        // touch the stored menus.
        List<Menu> menus = new ArrayList<>();
        for (Menu bottomMenu : bottomMenus) {
            if (bottomMenu.isBottomMenu()){
                menus.add(bottomMenu);
            }
        }
        return menus;
    }

    /**
     * OperateManager2 changes the layout first, and only then is the visibility listener told.
     */
    public static void setFastMenuLayoutVisibility(int visibility){
        OperateManager2.getInstance().setFastMenuLayoutVisibility(visibility);
        if (fastMenuVisibilityListener != null){
            fastMenuVisibilityListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * Caches the provider's current cheat on first use; with no provider, or while the provider
     * returns null, each call returns null and asks again next time.
     */
    public static CheatDataBean getCheatData() {
        if (cheatData == null && cheatProvider != null) {
            cheatData = cheatProvider.getCurrentCheat();
        }
        return cheatData;
    }

    public static ToggleState getCutoutToggle() {
        return cutoutToggle;
    }

    public static CheatOperations getCheatProvider() {
        return cheatProvider;
    }

    public static void notifyKeyConfigApplied(int keyConfig) {
        if (keyConfigListener != null){
            keyConfigListener.onKeyConfigApplied(keyConfig);
        }
    }

    public static void setArchiveListMarker(ArchiveListMarker marker) {
    }

    /**
     * OperateUI sets itself here while attached and clears it on detach, so callers must handle
     * null.
     */
    public static ActivityProvider getActivityProvider() {
        return activityProvider;
    }

    public static int getOrientation() {
        return orientation;
    }

    /**
     * Passes a null move listener to the full overload.
     */
    public static void setupRockers(GameMenuListener gameMenuListener, OperateEventListener onOperateStateListener, BaseOperateRocker.DirectionMode directionMode, BaseOperateRocker.CallBackMode callBackMode, BaseOperateRocker.DirectionListener directionListener) {
        setupRockers(gameMenuListener, onOperateStateListener, directionMode, callBackMode, directionListener, null);
    }

    public static boolean isHandleKey(int key){
        return HandleMapManager.isHandleKey(key);
    }

    public static void setupRockers(GameMenuListener gameMenuListener,
                                    OperateEventListener onOperateStateListener,
                                    BaseOperateRocker.DirectionMode directionMode,
                                    BaseOperateRocker.CallBackMode callBackMode,
                                    BaseOperateRocker.DirectionListener directionListener,
                                    BaseOperateRocker.MoveListener moveListener) {
        // gameMenuListener must not be null, because it is called right away.
        OperateManager.gameMenuListener = gameMenuListener;
        // The listener gets the current orientation at once, so it matches before any later change.
        OperateManager.gameMenuListener.setActOrientation(orientation);
        OperateManager2.getInstance().setOperateStateListener(onOperateStateListener);
        OperateManager2.getInstance().setRockerListeners(directionMode, callBackMode, directionListener, moveListener);
    }

    /**
     * Maps an interval setting to a long-press delay: 1 gives 100, 3 gives 1000, and any other
     * value 300.
     */
    public static long getLongPressDelay(int interval){
        switch (interval){
            case 1:
                return 100;
            case 3:
                return 1000;
        }
        return 300;
    }

    /**
     * Repeat delay for the same setting: 1 gives 25, 3 gives 100, and any other value 50.
     */
    public static long getRepeatDelay(int interval){
        switch (interval){
            case 1:
                return 25;
            case 3:
                return 100;
        }
        return 50;
    }

    public static void setSoundListener(FlagCallback listener) {
        soundListener = listener;
    }

    public static OperateModel getOperateModel() {
        return operateModel;
    }

    /**
     * Does nothing if no listener was ever added, and removes only the first occurrence of the
     * listener.
     */
    public static void removeModelListener(OperateModelListener listener) {
        if (modelListeners == null){
            return;
        }
        modelListeners.remove(listener);
    }

    public static void setActivityProvider(ActivityProvider provider){
        activityProvider = provider;
    }

    public static boolean containsMenu(Menu menu) {
        return bottomMenus.contains(menu);
    }

    public static void setShakeListener(FlagCallback listener) {
        shakeListener = listener;
    }

    public static void setSpeedListener(SpeedListener listener) {
        speedListener = listener;
    }

    public static void notifyKeyConfigSwitch(int oldConfig, int newConfig) {
        if (keyConfigListener != null){
            keyConfigListener.onKeyConfigSwitch(oldConfig, newConfig);
        }
    }

    /**
     * The list is created on first use and keeps duplicates, so a listener added twice is called
     * twice per change.
     */
    public static void addModelListener(OperateModelListener listener) {
        if (modelListeners == null){
            modelListeners = new ArrayList<>();
        }
        modelListeners.add(listener);
    }

    public static void setEmptyMarker(EmptyMarker marker) {

    }

    /**
     * The field is set before the listeners run, so getOperateModel returns the new model inside
     * onModelChanged; listeners are called even when the model did not change.
     */
    public static void setOperateModel(OperateModel operateModel) {
        OperateManager.operateModel = operateModel;
        if (modelListeners != null){
            for (OperateModelListener listener : modelListeners) {
                listener.onModelChanged(operateModel);
            }
        }
    }

    public static ArchiveManager getArchiveManager() {
        return archiveManager;
    }

    public static void setCheatProvider(CheatOperations provider) {
        cheatProvider = provider;
    }

    /**
     * 开启或关闭翻译功能
     * @param enabled true表示开启
     */
    public static void setTranslateEnabled(boolean enabled){
        // The preference is stored first. Disabling also stops the translator, while enabling
        // leaves starting to OperateManager2's translate layer.
        OtherConfigStore.getInstance().setTranslateEnabled(enabled);
        if (!enabled) {
            ScreenTranslator.getInstance().stop();
        }
        OperateManager2.getInstance().setTranslateVisible(enabled);
    }

    /**
     * 切换翻译语言
     *
     * @param language 需要切换的语言
     */
    public static void setLanguage(String language) {
        // Only the translator holds the language; nothing is stored in OtherConfigStore here.
        ScreenTranslator.getInstance().setLanguage(language);
    }

    /**
     * 设置翻译结果显示方式
     *
     * @param resultType 翻译浮层样式
     */
    public static void setTranslateResultType(int resultType) {
        // The layout is stored first, so setTranslateVisible, which reads it back, applies the
        // same type when the layer is shown again.
        OtherConfigStore.getInstance().setTranslateResultLayout(resultType);
        ScreenTranslator.getInstance().setResultType(resultType);
    }

    public static void setTranslateConfig(TranslateCallback config) {
        translateConfig = config;
    }

    public static int[] getKeyCodes(String deviceId, int keyCode, int action){
        // Key lookup: no axis value (-1.0) and no dead zone.
        return HandleMapManager.getInstance().mapKeyCodes(deviceId, true, keyCode, action, -1.0F, 0.0F);
    }

    /**
     * Uses a dead zone of 0.
     */
    public static int[] getKeyCodes(String deviceId, int axis, final float value) {
        return getKeyCodes(deviceId, axis, value, 0.0F);
    }

    public static int[] getKeyCodes(String deviceId, int axis, final float value, float deadZone) {
        // Axis lookup: passes -1 as the key action.
        return HandleMapManager.getInstance().mapKeyCodes(deviceId, false, axis, -1, value, deadZone);
    }
}

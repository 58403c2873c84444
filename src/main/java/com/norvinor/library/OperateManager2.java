/*
 * Keeps one shared controller for the on-screen game buttons: it picks the active key-config slot,
 * rebuilds the button set for it, tracks the interaction mode and forwards view work to the
 * registered callbacks. Slot 0 and slot 21 take their buttons from the landscape and portrait
 * backup sets in OperateConfig. Every other slot is parsed from JSON in SimulatorConfigStore, and
 * each parsed entry is kept only if it matches a button in the landscape backup, which also
 * supplies its background images. Startup runs initConfig, then switchKeyConfig, loadButtons and
 * refreshOperateView in that order. Editing goes through setEditConfigIndex, which enters mode 2,
 * and ends with saveOrReset, which saves or reloads the edited slot and returns to mode 3.
 */
package com.norvinor.library;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.norvinor.DrawableIds;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.FastMenuController;
import com.norvinor.library.callback.GameMenuListener;
import com.norvinor.library.callback.OperateButtonManager;
import com.norvinor.library.callback.OperateEventListener;
import com.norvinor.library.callback.ModeChangeListener;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.Logger;
import com.norvinor.library.util.SimulatorConfigStore;
import com.norvinor.screentranslate.ScreenTranslator;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class OperateManager2 {
    private static String TAG = "OperateManager";

    /**
     * Holds the active button set and the two backup sets; it stays null until initConfig runs,
     * and most methods below read it without a null check, so initConfig must come first.
     */
    private OperateConfig operateConfig;
    /**
     * Builds and refreshes the button views; each use of it is skipped while it is null.
     */
    private OperateButtonManager operateCallback;
    /**
     * Created on the first addListener call; setMode tolerates it still being null.
     */
    private List<ModeChangeListener> listeners;
    private OperateEventListener operateStateListener;
    /**
     * The four rocker settings here are stored by setRockerListeners and read back through the
     * getters, so rocker views created later can pick them up.
     */
    private BaseOperateRocker.CallBackMode rockerCallBackMode;
    private BaseOperateRocker.DirectionMode rockerDirectionMode;
    private BaseOperateRocker.DirectionListener rockerListener;
    private BaseOperateRocker.MoveListener rockerMoveListener;

    /**
     * Menu and dialog controller set by setViewController; every method that forwards to it skips
     * the call while it is null.
     */
    private FastMenuController viewController;

    /**
     * Private so the holder below is the only source of an instance.
     */
    private OperateManager2() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * makes that creation happen once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static OperateManager2 INSTANCE = new OperateManager2();
    }

    public static OperateManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Modes 0 and 2 pause the game menu and modes 1 and 3 resume it (see shouldPause and
     * shouldResume); 2 is edit mode. Starting at 3 means an early setMode(3) changes nothing.
     */
    private int mode = 3;

    //当前摇杆类型，-1表示没有
    private int rockerType = -1;

    /*
     * 当前按键配置，0表示使用横屏备份的配置，21表示使用竖屏备份的配置，其他则是获取本地配置
     */
    private int currentKeyConfig = 0;

    /*
     * 正在编辑的按键配置(实际就是被保存在哪个配置位)
     */
    private int editConfig = 1;

    //修复过按键透明度的配置数量
    int fixedAlphaCount = 0;

    /**
     * 切换显示配置
     *
     * @param keyConfig 配置位
     */
    public void switchKeyConfig(int keyConfig) {
        // Makes keyConfig the active slot: records it, then either only sets orientation when
        // touch is off, or rebuilds the button set, loads the slot into it and refreshes the
        // views, notifying OperateManager along the way.
        Logger.info(TAG, "使用按键配置：" + keyConfig);
        // Runs before currentKeyConfig is overwritten, so the notification still sees the slot
        // being left.
        OperateManager.notifyKeyConfigSwitch(currentKeyConfig, keyConfig);
        //存储最后一次使用当前的位置
        currentKeyConfig = keyConfig;
        // Persisted so initConfig restores this slot on the next start.
        SimulatorConfigStore.getInstance().setLastConfigPosition(keyConfig);

        // With touch disabled no buttons are loaded; only the backup slots change orientation, and
        // a custom slot leaves orientation as it is.
        if (!OperateManager.isTouchEnabled()) {
            //显示备份
            if (keyConfig == 0) {
                OperateManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (keyConfig == 21) {
                OperateManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return;
        }

        // Backup slots start from their backup sets, custom slots from this empty set that
        // loadButtons then fills.
        LinkedHashSet<BaseOperateButtonBean> set = new LinkedHashSet<>();
        //其他配置位从空集合开始加载
        if (keyConfig == 0) {
            set = ArchiveExtractor.copySet(operateConfig.getBackupLandscapeButtons());

        } else if (keyConfig == 21) {
            set = ArchiveExtractor.copySet(operateConfig.getBackupPortraitButtons());
        }
        // Must be installed before loadButtons, which adds parsed buttons to operateConfig's
        // current set rather than to this local.
        operateConfig.setOperateButtons(set);
        loadButtons(keyConfig);

        OperateManager.notifyButtonsLoaded(keyConfig);

        // Views are rebuilt only after loading, so they see the full set.
        refreshOperateView();

        OperateManager.notifyKeyConfigApplied(keyConfig);
    }

    public int getMode() {
        return mode;
    }

    public BaseOperateRocker.DirectionMode getRockerDirectionMode() {
        return rockerDirectionMode;
    }

    public Set<BaseOperateButtonBean> getOperateButtons() {
        return operateConfig.getOperateButtons();
    }

    public OperateEventListener getOperateStateListener() {
        return operateStateListener;
    }

    public BaseOperateRocker.MoveListener getRockerMoveListener() {
        return rockerMoveListener;
    }

    public BaseOperateRocker.DirectionListener getRockerListener() {
        return rockerListener;
    }

    /**
     * Returns the first selected button in the set's iteration order, or null when none is
     * selected; further selected buttons are ignored.
     */
    public BaseOperateButtonBean getSelectedButton() {
        Set<BaseOperateButtonBean> buttons = operateConfig.getOperateButtons();
        for (BaseOperateButtonBean bean : buttons) {
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

    public boolean isEditMode() {
        return mode == 2;
    }

    /**
     * First rocker bean in iteration order, or null; updateRockerType relies on the null to decide
     * whether to add a rocker.
     */
    public RockerOperateButtonBean getRockerButton() {
        Set<BaseOperateButtonBean> buttons = operateConfig.getOperateButtons();
        for (BaseOperateButtonBean bean : buttons) {
            if (bean instanceof RockerOperateButtonBean) {
                return (RockerOperateButtonBean) bean;
            }
        }
        return null;
    }

    /**
     * Runs the one-time alpha upgrade over custom slots 1 to 20 before the config is stored and
     * the last slot is loaded, so the buttons loaded afterwards already read the upgraded JSON.
     */
    void initConfig(OperateConfig operateConfig) {
        if (SimulatorConfigStore.getInstance().needsBtnAlphaUpgrade()) {
            int fixCount = 0;
            for (int i = 1; i <= 10; i++) {
                boolean fixed = resetAlphaInSlot(i);
                if(fixed){
                    fixCount++;
                }
            }
            for (int i = 11; i <= 20; i++) {
                boolean fixed = resetAlphaInSlot(i);
                if(fixed){
                    fixCount++;
                }
            }
            // fixedAlphaCount keeps its previous value when no slot changed; three changed slots,
            // for example, set it to 3.
            if (fixCount > 0) {
                fixedAlphaCount = fixCount;
            }
            // Marked even when nothing changed, so the scan runs only while needsBtnAlphaUpgrade
            // reports true.
            SimulatorConfigStore.getInstance().markBtnAlphaVersion();
        }
        // Assigned after the alpha pass, which reads only the store, and before switchKeyConfig,
        // which needs it.
        this.operateConfig = operateConfig;

        int keyConfig = SimulatorConfigStore.getInstance().getLastConfigPosition();
        //切换配置
        switchKeyConfig(keyConfig);
    }

    /**
     * 该模式下是否暂停菜单视图
     */
    public static boolean shouldPause(int mode) {
        // Mode 0 and edit mode 2 pause the menu; setMode calls this for both the new and the old
        // mode.
        return mode == 0 || mode == 2;
    }

    /**
     * Modes 1 and 3 count as resume targets; any other value is neither a pause nor a resume mode.
     */
    public static boolean shouldResume(int mode) {
        return mode == 1 || mode == 3;
    }

    public void setMode(int mode) {
        // Setting the current mode again returns at once, so listeners and the menu hear each
        // change only once.
        if (this.mode == mode) {
            return;
        }

        int oldMode = this.mode;
        this.mode = mode;

        Logger.info(TAG, "切换状态---" + oldMode + ">>>" + mode);
        if (listeners != null) {
            // Listeners receive the new mode first and the old one second.
            for (ModeChangeListener listener : listeners) {
                listener.onModeChanged(mode, oldMode);
            }
        }

        //改变菜单的状态
        GameMenuListener view = OperateManager.getGameMenuListener();
        // Example: 3 to 2 pauses the menu and 2 to 3 resumes it, while 1 to 3 does nothing because
        // the old mode was not a pausing one. Moving from 0 to 2 calls pause again.
        if (view != null) {
            if (shouldPause(mode)) {
                view.pause();
            } else if (shouldPause(oldMode) && shouldResume(mode)) {
                view.resume();
            }
        }
    }

    /**
     * 重置按键配置
     */
    void onKeyConfigReset(int orientation) {
        //清除快速记录位置配置
        SimulatorConfigStore.getInstance().clearFastLocation();
        // Runs after the fast-location record is cleared; the translate overlay is hidden only
        // when fast translate is enabled, before the backup layout replaces the current one.
        if (OperateManager.isFastTranslateEnabled()) {
            ScreenTranslator.getInstance().hideTranslate(App.getAppContext());
        }
        // The caller passes the requested orientation: SENSOR_LANDSCAPE (6) resets to the landscape
        // backup (0), any other orientation to the portrait backup (21).
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            switchKeyConfig(0);
        } else {
            switchKeyConfig(21);
        }
    }

    /**
     * 还原到默认配置(错误的时候进入)
     */
    private void resetToDefaultConfig() {
        // Reached from loadButtons when a custom slot's data is empty or fails to parse. It clears
        // the stored last-slot record and fast locations, then loads landscape slot 0; the
        // switchKeyConfig call that started the load still runs its own remaining steps
        // afterwards.
        Logger.info(TAG, "上次的按键配置有错误，改为使用默认配置");

        SimulatorConfigStore.getInstance().clearLastConfig();
        SimulatorConfigStore.getInstance().clearFastLocation();
        //切换配置
        switchKeyConfig(0);
    }

    /**
     * 更新摇杆类型
     *
     * @param type 摇杆类型
     */
    private void updateRockerType(int type) {
        // Records type even when it is -1, which means no rocker, and then stops. Any other type
        // is written onto the first rocker bean, or onto a new rocker bean added to the current
        // set when there is none, and the view manager is asked to swap its rocker view.
        rockerType = type;
        if (type == -1) {
            return;
        }

        RockerOperateButtonBean bean = getRockerButton();
        if (bean != null) {
            bean.setRockerType(type);
        } else {
            //当前配置中没有摇杆，新建一个
            bean = new RockerOperateButtonBean(-1, -1, type);
            operateConfig.getOperateButtons().add(bean);
        }

        if (operateCallback != null) {
            operateCallback.replaceRocker(type);
        }
    }

    /**
     * 获取横向备份配置的摇杆类型
     *
     * @return 摇杆类型
     */
    private int findBackupRockerType() {
        // Reads the type of the first rocker in the landscape backup; portrait slot 21 also uses
        // this value. Returns -1 when the backup set is null or holds no rocker.
        LinkedHashSet<BaseOperateButtonBean> backupButtons = operateConfig.getBackupLandscapeButtons();
        if (operateConfig != null && backupButtons != null) {
            for (BaseOperateButtonBean item : backupButtons) {
                if (item instanceof RockerOperateButtonBean) {
                    return ((RockerOperateButtonBean) item).getRockerType();
                }
            }
        }
        return -1;
    }

    /**
     * 将配置位中按键的透明度重置为1
     *
     * @return 是否有修改
     */
    private boolean resetAlphaInSlot(int slot) {
        // Parses the slot's JSON array, sets every entry that has an alpha key with a value other
        // than 1.0 to 1.0, and writes the array back only if something changed. For example alphas
        // 0.5, 1.0 and a missing key give one change and one rewrite. An empty slot or any
        // exception returns false.
        try {
            String configData = SimulatorConfigStore.getInstance().getConfigData(slot);
            if (TextUtils.isEmpty(configData)) return false;

            JSONArray btnArr = JSON.parseArray(configData);
            boolean isChanged = false;

            for (int j = 0; j < btnArr.size(); j++) {
                JSONObject btnObj = btnArr.getJSONObject(j);
                if (btnObj != null && btnObj.containsKey("alpha")) {
                    float currentAlpha = btnObj.getFloatValue("alpha");
                    if (currentAlpha != 1.0f) {
                        btnObj.put("alpha",1.0f);
                        isChanged = true;
                    }
                }
            }
            if (isChanged) {
                String newJson = JSON.toJSONString(btnArr);
                SimulatorConfigStore.getInstance().setConfigData(slot, newJson);
            }
            return isChanged;
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills operateConfig's current set for keyConfig and sets the screen orientation. Backup
     * slots only sync the rocker type and orientation, since switchKeyConfig already filled their
     * set. Custom slots parse stored JSON; slots above 10 are portrait and the rest landscape, so
     * slot 11 is portrait and slot 10 landscape.
     */
    private void loadButtons(int keyConfig) {
        //加载完成后设置的屏幕方向
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (keyConfig == 0) {
            int type = findBackupRockerType();
            updateRockerType(type);

            OperateManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;

        } else if (keyConfig == 21) {
            int type = findBackupRockerType();
            updateRockerType(type);

            OperateManager.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        //其他自定义
        String data = SimulatorConfigStore.getInstance().getConfigData(keyConfig);
        // A custom slot with no stored data falls back to slot 0; this return skips the finally
        // block below.
        if (TextUtils.isEmpty(data)) {
            resetToDefaultConfig();
            return;

        }

        try {
            JSONArray buttonArray = JSON.parseArray(data);

            if (keyConfig > 10) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            JSONObject buttonObject;
            BaseOperateButtonBean bean;
            // Only the first rocker entry sets rockerType; later rockers are still added but do
            // not change it. rockerType is assigned directly here, so replaceRocker is not called
            // for custom slots.
            boolean rockerAlready = false;
            // A slot without a rocker entry has no rocker type.
            rockerType = -1;
            // The landscape backup is the reference for both orientations: entries whose ids it
            // lacks are dropped.
            LinkedHashSet<BaseOperateButtonBean> backupButtons = operateConfig.getBackupLandscapeButtons();
            LinkedHashSet<BaseOperateButtonBean> buttons = operateConfig.getOperateButtons();

            // Each entry is classified by the first key found in the order rockerType, combType,
            // oneKeyType, burst; an entry with none of them is read as a plain click button.
            for (int i = 0; i < buttonArray.size(); i++) {
                buttonObject = buttonArray.getJSONObject(i);
                if (buttonObject == null) {
                    continue;
                }

                //摇杆配置
                if (buttonObject.containsKey("rockerType")) {
                    // Rockers are added as parsed, with no backup check.
                    bean = buttonObject.toJavaObject(RockerOperateButtonBean.class);
                    buttons.add(bean);

                    if(!rockerAlready){
                        rockerType = ((RockerOperateButtonBean) bean).getRockerType();
                        rockerAlready = true;
                    }
                    continue;
                }

                //组合按钮配置
                if (buttonObject.containsKey("combType")) {
                    CombOperateButtonBean combBean = buttonObject.toJavaObject(CombOperateButtonBean.class);
                    LinkedHashSet<BurstOperateButtonBean> bursts = combBean.getBurstOperateButtonBeans();
                    // Bursts not found in the backup are removed in place through the iterator;
                    // the matched ones also receive the backup's background images.
                    for (Iterator<BurstOperateButtonBean> iterator = bursts.iterator(); iterator.hasNext(); ) {
                        BurstOperateButtonBean burst = iterator.next();
                        bean = matchBackupClickButton(burst, backupButtons);
                        if (bean == null) {
                            iterator.remove();
                        }
                    }
                    // A combo with no bursts left is dropped. A COUSTOM combo must itself match a
                    // backup click button and takes its images from it; other combo types get
                    // their images from notifyBgResId.
                    if (!bursts.isEmpty()) {
                        if (combBean.getCombType() == CombOperateButtonBean.COUSTOM) {
                            bean = matchBackupClickButton(combBean, backupButtons);
                            if (bean != null) {
                                buttons.add(combBean);
                            }
                        } else {
                            CombOperateButtonBean.notifyBgResId(combBean);
                            buttons.add(combBean);
                        }
                    }
                    continue;
                }

                //一键操作配置
                if (buttonObject.containsKey("oneKeyType")) {
                    OneKeyOperateButtonBean oneKeyBean = buttonObject.toJavaObject(OneKeyOperateButtonBean.class);
                    Direction[] directions = Direction.values();
                    List<OneKeyOperate> operates = oneKeyBean.getOperates();
                    // SEND and Direction names are kept without a backup lookup; any other key id
                    // stays only when containsButtonId finds it in the backup.
                    for (Iterator<OneKeyOperate> iterator = operates.iterator(); iterator.hasNext(); ) {
                        OneKeyOperate operate = iterator.next();
                        if (operate.getKeyId().equals("SEND")) {
                            continue;
                        }
                        boolean isDirection = false;
                        for (Direction direction : directions) {
                            if (operate.getKeyId().equals(direction.name())) {
                                isDirection = true;
                                break;
                            }
                        }
                        if (isDirection) {
                            continue;
                        }
                        if (!containsButtonId(operate.getKeyId(), backupButtons)) {
                            iterator.remove();
                        }
                    }
                    // A one-key button left with no operates is dropped.
                    if (!operates.isEmpty()) {
                        OneKeyOperateButtonBean.notifyBgResId(oneKeyBean);
                        buttons.add(oneKeyBean);
                    }
                    continue;
                }

                //连发配置
                if (buttonObject.containsKey("burst")) {
                    // A burst entry is kept only when an equal backup button exists; the bean
                    // added is the parsed one with the backup's images copied in.
                    bean = buttonObject.toJavaObject(BurstOperateButtonBean.class);
                    bean = matchBackupClickButton((BurstOperateButtonBean) bean, backupButtons);
                    if (bean != null) {
                        buttons.add(bean);
                    }
                    continue;
                }

                //其他普通按钮配置
                bean = buttonObject.toJavaObject(ClickOperateButtonBean.class);
                bean = matchBackupClickButton((ClickOperateButtonBean) bean, backupButtons);
                if (bean != null) {
                    buttons.add(bean);
                }
            }
        } catch (Exception e) {
            // The stack trace is printed only while a game is running; either way the slot falls
            // back to slot 0.
            if (OperateManager.isGameRunning()) {
                e.printStackTrace();
            }
            // The fallback is landscape slot 0, so the finally block must not turn it portrait.
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            resetToDefaultConfig();
        } finally {
            // Runs on every exit from the try, including after the fallback, so the orientation
            // chosen here is the last one set.
            OperateManager.setOrientation(orientation);
        }

    }

    /**
     * Returns true on the first backup item whose equals method accepts the key id string, and
     * false for an empty set.
     */
    private boolean containsButtonId(String id, LinkedHashSet<BaseOperateButtonBean> items) {
        for (BaseOperateButtonBean item : items) {
            if (item.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns bean itself, with its normal and pressed background ids copied from the first equal
     * ClickOperateButtonBean in items, or null when items has no equal click button. Equality
     * comes from the beans' equals method, and no other field of the backup item is copied.
     */
    private <T extends ClickOperateButtonBean> T matchBackupClickButton(T bean, LinkedHashSet<BaseOperateButtonBean> items) {
        if (items.contains(bean)) {
            for (BaseOperateButtonBean item : items) {
                if (item instanceof ClickOperateButtonBean) {
                    if (item.equals(bean)) {
                        ClickOperateButtonBean itemBean = (ClickOperateButtonBean) item;
                        bean.setNormalBgResId(itemBean.getNormalBgResId());
                        bean.setPressBgResId(itemBean.getPressBgResId());
                        return bean;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 切换摇杆类型
     */
    public void toggleRockerType() {
        // Any type other than 0, including -1 for none, switches to 0; only 0 switches to 1.
        // updateRockerType adds a rocker when the set has none.
        if (rockerType != 0) {
            updateRockerType(0);
        } else {
            updateRockerType(1);
        }
    }

    public LinkedHashSet<OneKeyOperateButtonBean> getOneKeyButtons(){
        // Collects into a new set in iteration order, so removing from the result leaves the
        // active buttons unchanged; getCombButtons below works the same way.
        LinkedHashSet<OneKeyOperateButtonBean> items = new LinkedHashSet<>();
        for (BaseOperateButtonBean item : operateConfig.getOperateButtons()) {
            if (item instanceof OneKeyOperateButtonBean) {
                items.add((OneKeyOperateButtonBean)item);
            }
        }
        return items;
    }

    public LinkedHashSet<CombOperateButtonBean> getCombButtons() {
        LinkedHashSet<CombOperateButtonBean> items = new LinkedHashSet<>();
        for (BaseOperateButtonBean item : operateConfig.getOperateButtons()) {
            if (item instanceof CombOperateButtonBean) {
                items.add((CombOperateButtonBean) item);
            }
        }
        return items;
    }

    //横屏备份配置中的基础按键
    public HashSet<BaseOperateButtonBean> getBaseButtons() {
        // Filters the landscape backup, not the active set, keeping buttons whose isBaseButton is
        // true; the LinkedHashSet keeps backup order.
        LinkedHashSet<BaseOperateButtonBean> items = new LinkedHashSet<>();
        for (BaseOperateButtonBean item : operateConfig.getBackupLandscapeButtons()) {
            if (item.isBaseButton()) {
                items.add(item);
            }
        }
        return items;
    }

    public long getBurstPeriod() {
        return operateConfig.getBurstPeriod();
    }

    public HashSet<BaseOperateButtonBean> getButtonsForOrientation(boolean isLand) {
        // Chooses the landscape backup when isLand is true, otherwise the portrait backup.
        if(isLand){
            return operateConfig.getBackupLandscapeButtons();
        }else {
            return operateConfig.getBackupPortraitButtons();
        }

    }

    public int getButtonResId(String id) {
        // Looks up an icon for a key id: SEND uses the send drawable, a Direction name its own
        // drawable, and any other id the normal background of the landscape backup click button
        // with that id. Returns -1 when nothing matches; id must not be null.
        if (id.equals("SEND")) {
            return DrawableIds.button_send;
        }

        for (Direction item : Direction.values()) {
            if (id.equals(item.name())) {
                return item.getDrawableRes();
            }
        }

        HashSet<BaseOperateButtonBean> backupButtons = operateConfig.getBackupLandscapeButtons();
        if (backupButtons == null) {
            return -1;
        }

        for (BaseOperateButtonBean item : backupButtons) {
            if (item instanceof ClickOperateButtonBean) {
                if (item.getId().equals(id)) {
                    return ((ClickOperateButtonBean) item).getNormalBgResId();
                }
            }
        }
        return -1;
    }

    public float getDeadZoneRatio(String id) {
        // Returns the dead-zone ratio of the landscape backup rocker whose id equals id, or the
        // default ratio when there is no config, no backup set or no such rocker.
        if (operateConfig == null) {
            return RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
        }

        LinkedHashSet<BaseOperateButtonBean> backupButtons = operateConfig.getBackupLandscapeButtons();
        if (backupButtons == null) {
            return RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
        }

        for (BaseOperateButtonBean item : backupButtons) {
            if (item instanceof RockerOperateButtonBean) {
                if (item.getId().equals(id)) {
                    return ((RockerOperateButtonBean) item).getDeadZoneRatio();
                }
            }
        }
        return RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
    }

    public BaseOperateRocker.CallBackMode getRockerCallBackMode() {
        return rockerCallBackMode;
    }

    public int getSelectedLocColor() {
        return operateConfig.getOperateButtonLocSelectedColor();
    }

    public int getNormalLocColor() {
        return operateConfig.getOperateButtonLocNormalColor();
    }

    public void setEditConfigIndex(int editConfigIndex) {
        // Records the slot to save into, switches to it only when it is not already active, then
        // enters edit mode 2, which pauses the menu. editConfig is set first, so a later
        // saveOrReset targets this slot.
        Logger.info(TAG, "编辑按键配置：" + editConfigIndex);
        editConfig = editConfigIndex;

        if (editConfigIndex != currentKeyConfig) {
            //切换配置
           switchKeyConfig(editConfigIndex);
        }
        getInstance().setMode(2);
    }

    public void refreshOperateView() {
        // Does nothing until setOperateCallback has supplied a manager.
        if (operateCallback != null) {
            operateCallback.rebuildButtons();
        }
    }

    public void saveOrReset(boolean save) {
        // Saving writes the current set to the edited slot in the background; discarding reloads
        // that slot. Both end in mode 3, which resumes the menu when leaving edit mode 2.
        if (save) {
            //保存编辑后的按键配置
            saveButtonsAsync(operateConfig.getOperateButtons());
        } else {
            clearOperateButtons();
        }
        OperateManager2.getInstance().setMode(3);
    }

    private void saveButtonsAsync(LinkedHashSet<BaseOperateButtonBean> buttons) {
        // The JSON and the slot are captured on the calling thread, so a later change of
        // editConfig does not alter where or what is written. A null or empty set writes nothing.
        String data = JSON.toJSONString(buttons);
        int slot = editConfig;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (buttons == null || buttons.isEmpty()) {
                    return;
                }
                SimulatorConfigStore.getInstance().setConfigData(slot, data);
                Logger.info(TAG, "保存配置:" + slot);
            }
        });
    }

    //清除操作
    public void clearOperateButtons() {
        // Reloads the slot being edited from the store. Slots 0 and 21 start again from copies
        // of their backup sets, as in switchKeyConfig.
        LinkedHashSet<BaseOperateButtonBean> operateButtons = new LinkedHashSet<>();
        // Custom slots start from an empty set that loadButtons refills from the stored JSON,
        // discarding unsaved edits; the views are rebuilt afterwards.
        if (editConfig == 0) {
            operateButtons = ArchiveExtractor.copySet(operateConfig.getBackupLandscapeButtons());
        } else if (editConfig == 21) {
            operateButtons = ArchiveExtractor.copySet(operateConfig.getBackupPortraitButtons());
        }
        operateConfig.setOperateButtons(operateButtons);
        loadButtons(editConfig);
        refreshOperateView();
    }

    //刷新按钮
    public void refreshButton(BaseOperateButtonBean bean) {
        // Asks the manager to redraw the view of one bean; skipped when no manager is set.
        if (operateCallback != null) {
            operateCallback.refreshButton(bean);
        }
    }

    //显示按键配置列表
    public void showOperateConfigDialog() {
        if (viewController != null) {
            viewController.showOperateConfigDialog();
        }
    }

    //显示手柄映射列表
    public void showHandleConfigDialog() {
        if (viewController != null) {
            viewController.showHandleConfigDialog();
        }
    }

    public void showSaveConfigDialog() {
        // Unlike the two dialog methods above, the save dialog goes through the button manager,
        // not the menu controller.
        if (operateCallback != null) {
            operateCallback.showSaveConfigDialog();
        }
    }

    //是否可以切换摇杆类型：已有摇杆类型或最多只有一个摇杆
    public boolean hasSwitchableRocker() {
        // Counts rocker beans in the active set. Example: two rockers with rockerType -1 give
        // false; with a known rockerType the result is true whatever the count.
        int rockerCount = 0;
        for (BaseOperateButtonBean item : operateConfig.getOperateButtons()) {
            if (item instanceof RockerOperateButtonBean) {
                rockerCount++;
            }
        }
        return rockerType != -1 || rockerCount <= 1;
    }

    //设置摇杆回调
    public void setRockerListeners(BaseOperateRocker.DirectionMode directionMode,
                                   BaseOperateRocker.CallBackMode callBackMode,
                                   BaseOperateRocker.DirectionListener rockerListener,
                                   BaseOperateRocker.MoveListener moveListener) {
        // Stored for rocker views created later and pushed to the rockers the manager already
        // shows; setListeners takes the callback mode before the direction mode.
        rockerDirectionMode = directionMode;
        rockerCallBackMode = callBackMode;
        this.rockerListener = rockerListener;
        rockerMoveListener = moveListener;

        //通知当前所有摇杆视图
        if (operateCallback != null) {
            List<BaseOperateRocker> rockerViews = operateCallback.getCurrentRockerViews();
            for (BaseOperateRocker rockerView : rockerViews) {
                rockerView.setListeners(callBackMode,directionMode,rockerListener,moveListener);
            }
        }
    }

    //设置操作回调
    public void setOperateStateListener(OperateEventListener operateStateListener) {
        this.operateStateListener = operateStateListener;
    }

    //设置悬浮窗控制
    void setViewController(FastMenuController controller) {
        // Package-private, so the controller is installed from inside the library package.
        viewController = controller;
    }

    //设置操作回调
    public void setOperateCallback(OperateButtonManager buttonManager) {
        operateCallback = buttonManager;
    }

    //添加模式切换监听
    public void addListener(ModeChangeListener listener) {
        // The list is created lazily; adding the same listener twice makes it hear each mode
        // change twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    //移除模式切换监听
    public void removeListener(ModeChangeListener listener) {
        // Removes one occurrence; before any addListener call this does nothing.
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void applyExpandToCutout() {
        if (viewController != null) {
            viewController.applyCutoutMode();
        }
    }

    //显示或隐藏底部悬浮按钮
    public void setFastMenuLayoutVisibility(int visibility) {
        if (viewController != null) {
            viewController.setFastMenuLayoutVisibility(visibility);
        }
    }

    //显示或隐藏翻译层
    public void setTranslateVisible(boolean visible) {
        // Like the two methods above, forwards only when a controller is set.
        if (viewController != null) {
            viewController.setTranslateVisible(visible);
        }
    }

    /**
     * 通过ID获取ui控件
     *
     * @return OperateButton
     */
    OperateButton findOperateButton(String id) {
        // An empty or null id, or a missing manager, gives null without asking the manager.
        if (TextUtils.isEmpty(id)) return null;
        return operateCallback != null ? operateCallback.findOperateButton(id) : null;
    }
}

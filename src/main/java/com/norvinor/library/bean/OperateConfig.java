/*
 * Holds an emulator's on-screen control layout: landscape and portrait button sets, highlight
 * colours, the burst period, the player count and key maps. Instances come only from Builder. Its
 * setters fill fields. Its build() first writes per-player key names and codes into
 * HandleMapManager's static fields, then assembles each orientation's set with getProcessedSet and
 * passes both to the private constructor. The constructor keeps what ArchiveExtractor.deepCopy
 * returns for those sets and the handle map as backups. The live operateButtons set is supplied
 * separately through setOperateButtons.
 */
package com.norvinor.library.bean;

import android.graphics.Color;

import com.norvinor.library.HandleMapManager;
import com.norvinor.library.util.ArchiveExtractor;

import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 功能：模拟器操作的按钮配置类
 */
public class OperateConfig {
    //获取操作的按钮颜色显示的正常color
    private int operateButtonLocNormalColor;

    public int getOperateButtonLocNormalColor() {
        return operateButtonLocNormalColor;
    }

    public void setOperateButtonLocNormalColor(int operateButtonLocNormalColor) {
        this.operateButtonLocNormalColor = operateButtonLocNormalColor;
    }

    //获取操作的按钮颜色显示的选择color
    private int operateButtonLocSelectedColor;

    public int getOperateButtonLocSelectedColor() {
        return operateButtonLocSelectedColor;
    }

    public void setOperateButtonLocSelectedColor(int operateButtonLocSelectedColor) {
        this.operateButtonLocSelectedColor = operateButtonLocSelectedColor;
    }

    //所有操作按钮
    private LinkedHashSet<BaseOperateButtonBean> operateButtons;

    public LinkedHashSet<BaseOperateButtonBean> getOperateButtons() {
        return operateButtons;
    }

    //设置操作的按钮
    public void setOperateButtons(LinkedHashSet<BaseOperateButtonBean> operateButtons) {
        this.operateButtons = operateButtons;
    }

    //备份的横屏按钮
    private LinkedHashSet<BaseOperateButtonBean> backupLandscapeButtons;

    /**
     * Returns the stored backup set itself rather than a new copy, so changes made through the
     * returned set reach this config.
     */
    public LinkedHashSet<BaseOperateButtonBean> getBackupLandscapeButtons() {
        return backupLandscapeButtons;
    }

    //备份的竖屏按钮
    private LinkedHashSet<BaseOperateButtonBean> backupPortraitButtons;

    /**
     * Null when the builder had no portrait buttons, because the constructor skips the portrait
     * backup in that case.
     */
    public LinkedHashSet<BaseOperateButtonBean> getBackupPortraitButtons() {
        return backupPortraitButtons;
    }

    //获取连打定频时间
    private long burstPeriod;

    public long getBurstPeriod() {
        return burstPeriod;
    }

    //获取默认的按键映射表
    private HashMap<String, Integer> defaultHandleMap;

    /**
     * Holds what ArchiveExtractor.deepCopy returned at construction until setDefaultHandleMap
     * replaces it with the given map as is.
     */
    public HashMap<String, Integer> getDefaultHandleMap() {
        return defaultHandleMap;
    }

    //设置默认的按键映射表
    public void setDefaultHandleMap(HashMap<String, Integer> defaultHandleMap) {
        this.defaultHandleMap = defaultHandleMap;
    }

    //获取当前的按键映射表
    private HandleConfig currentHandleMap;

    public HandleConfig getCurrentHandleMap() {
        return currentHandleMap;
    }

    //设置当前的按键映射表
    public void setCurrentHandleMap(HandleConfig currentHandleMap) {
        this.currentHandleMap = currentHandleMap;
    }

    //获取默认是否显示屏幕按键
    private boolean defaultShowScreenButton;

    public boolean isDefaultShowScreenButton() {
        return defaultShowScreenButton;
    }

    //获取支持的手柄个数
    private int supportPlayerNum;

    public int getSupportPlayerNum() {
        return supportPlayerNum;
    }

    /**
     * Keeps the landscape set, the portrait set and the handle map through ArchiveExtractor.deepCopy
     * as backups. operateButtons is not set here and stays null until setOperateButtons is called.
     */
    private OperateConfig(
            int operateButtonLocNormalColor,
            int operateButtonLocSelectedColor,
            LinkedHashSet<BaseOperateButtonBean> landscapeButtons,
            LinkedHashSet<BaseOperateButtonBean> portraitButtons,
            long burstPeriod, int supportPlayerNum,
            HashMap<String, Integer> handleMap,
            boolean defaultShowScreenButton) {
        this.operateButtonLocNormalColor = operateButtonLocNormalColor;
        this.operateButtonLocSelectedColor = operateButtonLocSelectedColor;
        this.burstPeriod = burstPeriod;
        this.backupLandscapeButtons = ArchiveExtractor.deepCopy(landscapeButtons);
        if (portraitButtons != null)
            this.backupPortraitButtons = ArchiveExtractor.deepCopy(portraitButtons);
        this.defaultHandleMap = ArchiveExtractor.deepCopy(handleMap);
        this.defaultShowScreenButton = defaultShowScreenButton;
        this.supportPlayerNum = supportPlayerNum;
    }

    /**
     * Collects layout options through chained setters. The two required inputs, the landscape
     * buttons and the rocker type, come through the constructor; everything else starts at the
     * defaults below. Fields are read only when build() runs, so setters may be called in any
     * order before it.
     */
    public static class Builder {
        //横屏的按钮集合
        private LinkedHashSet<ClickOperateButtonBean> landscapeButtons;
        //按钮位置的正常颜色
        private int operateButtonLocNormalColor = Color.WHITE;
        //点击后的按钮颜色提醒
        private int operateButtonLocSelectedColor = Color.RED;
        //横屏摇杆的x位置
        private int landRockerX = -1;
        //横屏摇杆的Y位置
        private int landRockerY = -1;
        //竖屏摇杆x
        private int portRockerX = -1;
        //竖屏摇杆y
        private int portRockerY = -1;
        //横屏透明度
        private float landAlpha = 1;
        //竖屏透明度
        private float portAlpha = 1;
        //横屏的放大缩小比例
        private float landSizeRatio = 1;
        //竖屏的放大缩小比例
        private float portSizeRatio = 1;
        //摇杆类型
        private int rockerType;
        //摇杆的死区比例
        private float deadZoneRatio = RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
        //连打定频时间
        //默认是100
        private long burstPeriod = 100;
        //构建的时候默认是否显示屏幕按键
        private boolean defaultShowScreenButton = false;
        //默认按键映射表
        private HashMap<String, Integer> defaultHandleMap = null;
        //支持的手柄个数
        private int supportPlayerNum = 2;

        //横屏的摇杆集合
        private LinkedHashSet<RockerOperateButtonBean> landscapeRockers;
        //竖屏的摇杆集合
        private LinkedHashSet<RockerOperateButtonBean> portraitRockers;
        //竖屏的按钮集合
        private LinkedHashSet<ClickOperateButtonBean> portraitButtons;

        /**
         * These hold one player's key names and codes from setHandleMap. build() expands both
         * arrays in the same block layout, so name i and code i stay aligned only when the two
         * input arrays have equal length.
         */
        private String[] handleMapNames = null;
        private int[] handleMapValues = null;

        /**
         * Repeats the whole name list once per player, in player order.
         */
        private String[] getHandleMapNames() {
            // With no names set, null is returned, and build() stores that null in
            // HandleMapManager.keyNames.
            if (handleMapNames == null)
                return null;
            // With one player, or a count of zero or below, the caller's own array is returned,
            // not a copy.
            if (supportPlayerNum <= 1)
                return handleMapNames;
            // Copies the full list into one block per player; names {"A","B"} with 2 players give
            // {"A","B","A","B"}.
            String[] handleMapNamesP = new String[handleMapNames.length * supportPlayerNum];
            for (int i = 1; i <= supportPlayerNum; i++) {
                System.arraycopy(handleMapNames, 0, handleMapNamesP, (i - 1) * handleMapNames.length, handleMapNames.length);
            }
            return handleMapNamesP;
        }

        /**
         * Repeats the value list once per player and adds 100000 times (player - 1) to each value
         * in that player's block.
         */
        private int[] getHandleMapValues() {
            if (handleMapValues == null)
                return null;
            if (supportPlayerNum <= 1)
                return handleMapValues;
            // Each player's block holds the input codes offset by 100000 times (player - 1): codes
            // {10,20} with 2 players give {10,20,100010,100020}, and a third player would add a
            // block offset by 200000.
            int[] handleMapValuesP = new int[handleMapValues.length * supportPlayerNum];
            for (int i = 1; i <= supportPlayerNum; i++) {
                System.arraycopy(handleMapValues, 0, handleMapValuesP, (i - 1) * handleMapValues.length, handleMapValues.length);
                for (int j = 0; j < handleMapValues.length; j++) {
                    handleMapValuesP[(i - 1) * handleMapValues.length + j] = handleMapValues[j] + (i - 1) * 100000;
                }
            }
            return handleMapValuesP;
        }

        /**
         * Builds one orientation's set in a fixed order: a new main rocker first, then that
         * orientation's extra rockers, then its buttons; LinkedHashSet keeps this insertion order.
         * Portrait returns null when no portrait buttons were set, even if portrait rockers or
         * rocker coordinates were given.
         */
        private LinkedHashSet<BaseOperateButtonBean> getProcessedSet(boolean isLandscape) {
            if (!isLandscape && portraitButtons == null) {
                return null;
            }
            LinkedHashSet<BaseOperateButtonBean> processedSet = new LinkedHashSet<>();
            //获取主摇杆
            RockerOperateButtonBean leftRockerBean =
                    new RockerOperateButtonBean(
                            isLandscape ? landRockerX : portRockerX,
                            isLandscape ? landRockerY : portRockerY,
                            rockerType,
                            deadZoneRatio);
            // A fresh main rocker is made on each call, so landscape and portrait get separate
            // instances built from their own coordinates, sharing the rocker type and dead zone
            // ratio.
            processedSet.add(leftRockerBean);
            //添加其余摇杆
            if (isLandscape && landscapeRockers != null) {
                processedSet.addAll(landscapeRockers);
            }
            if (!isLandscape && portraitRockers != null) {
                processedSet.addAll(portraitRockers);
            }
            //添加所有按键
            processedSet.addAll(isLandscape ? landscapeButtons : portraitButtons);
            //设置相应的值
            for (BaseOperateButtonBean buttonBean : processedSet) {
                // Only beans whose alpha still equals exactly 1 take the orientation-wide alpha; a
                // bean with its own alpha, say 0.5, keeps it. Size ratio follows the same rule.
                // These setters change the beans the caller handed in.
                if (buttonBean.getAlpha() == 1)
                    buttonBean.setAlpha(isLandscape ? landAlpha : portAlpha);
                if (buttonBean.getSizeRatio() == 1)
                    buttonBean.setSizeRatio(isLandscape ? landSizeRatio : portSizeRatio);
            }
            return processedSet;
        }

        //传入横屏的按钮和摇杆类型
        public Builder(LinkedHashSet<ClickOperateButtonBean> landscapeButtons,
                       int rockerType) {
            // Stored by reference; getProcessedSet later adds these beans and may change their
            // alpha and size ratio.
            this.landscapeButtons = landscapeButtons;
            this.rockerType = rockerType;
        }

        public Builder setLandRockerX(int landRockerX) {
            this.landRockerX = landRockerX;
            return this;
        }

        public Builder setLandRockerY(int landRockerY) {
            this.landRockerY = landRockerY;
            return this;
        }

        public Builder setPortRockerX(int portRockerX) {
            this.portRockerX = portRockerX;
            return this;
        }

        public Builder setPortRockerY(int portRockerY) {
            this.portRockerY = portRockerY;
            return this;
        }

        /**
         * Sets both orientations at once; the two-argument overload below sets only one.
         */
        public Builder setAlpha(float alpha) {
            this.landAlpha = alpha;
            this.portAlpha = alpha;
            return this;
        }

        public Builder setSizeRatio(float sizeRatio, boolean isLandscape) {
            if (isLandscape) {
                this.landSizeRatio = sizeRatio;
            } else {
                this.portSizeRatio = sizeRatio;
            }
            return this;
        }

        public Builder setAlpha(float alpha, boolean isLandscape) {
            if (isLandscape) {
                this.landAlpha = alpha;
            } else {
                this.portAlpha = alpha;
            }
            return this;
        }

        /**
         * Controls how many blocks build() makes of the key names and codes; the default is 2.
         */
        public Builder setSupportPlayerNum(int supportPlayerNum) {
            this.supportPlayerNum = supportPlayerNum;
            return this;
        }

        /**
         * 指定主摇杆的死区比例
         */
        public Builder setDeadZoneRatio(float deadZoneRatio) {
            // Applies only to the main rocker that getProcessedSet creates; rockers passed through
            // setLandscapeRockers or setPortraitRockers keep their own values.
            this.deadZoneRatio = deadZoneRatio;
            return this;
        }

        /**
         * 设置连打定频时间
         */
        public Builder setBurstPeriod(long burstPeriod) {
            this.burstPeriod = burstPeriod;
            return this;
        }

        /**
         * 设置构建时默认是否显示屏幕按键
         */
        public Builder setDefaultShowScreenButton(boolean defaultShowScreenButton) {
            this.defaultShowScreenButton = defaultShowScreenButton;
            return this;
        }

        /**
         * 可以设置按键名称，按键值，默认的Map集合
         */
        public Builder setHandleMap(int[] handleMapValues, String[] handleMapNames, HashMap<String, Integer> handleMap) {
            // The map goes through ArchiveExtractor.deepCopy into defaultHandleMap; the two arrays
            // feed only the per-player expansion in build().
            this.defaultHandleMap = handleMap;
            this.handleMapValues = handleMapValues;
            this.handleMapNames = handleMapNames;
            return this;
        }

        //构建
        public OperateConfig build() {
            //绑定手柄映射
            HandleMapManager.keyNames = getHandleMapNames();
            // Together with the line above, this overwrites process-wide static fields, so the
            // latest build() decides HandleMapManager's key names and codes even if its returned
            // config is never used.
            HandleMapManager.keyCodes = getHandleMapValues();
            //分别处理横屏与竖屏
            LinkedHashSet<BaseOperateButtonBean> landscapeButtonSet =
                    getProcessedSet(true);
            // Null when no portrait buttons were set; the constructor then leaves
            // backupPortraitButtons null.
            LinkedHashSet<BaseOperateButtonBean> portraitButtonSet =
                    getProcessedSet(false);

            // Rocker coordinates, alpha and size values are not kept on the config itself; they
            // survive only inside the processed beans.
            return new OperateConfig(
                    operateButtonLocNormalColor,
                    operateButtonLocSelectedColor,
                    landscapeButtonSet,
                    portraitButtonSet,
                    burstPeriod,
                    supportPlayerNum,
                    defaultHandleMap,
                    defaultShowScreenButton);
        }

        /**
         * These are added after the main rocker; with none set, landscape holds only the main
         * rocker plus buttons.
         */
        public Builder setLandscapeRockers(LinkedHashSet<RockerOperateButtonBean> landscapeRockers) {
            this.landscapeRockers = landscapeRockers;
            return this;
        }

        /**
         * Without this call, build() produces no portrait set at all.
         */
        public Builder setPortraitButtons(LinkedHashSet<ClickOperateButtonBean> portraitButtons) {
            this.portraitButtons = portraitButtons;
            return this;
        }

        public Builder setPortraitRockers(LinkedHashSet<RockerOperateButtonBean> portraitRockers) {
            this.portraitRockers = portraitRockers;
            return this;
        }

        //按钮位置的正常颜色
        public Builder setOperateButtonLocNormalColor(int operateButtonLocNormalColor) {
            this.operateButtonLocNormalColor = operateButtonLocNormalColor;
            return this;
        }

        public Builder setOperateButtonLocSelectedColor(int operateButtonLocSelectedColor) {
            this.operateButtonLocSelectedColor = operateButtonLocSelectedColor;
            return this;
        }
    }
}

/*
 * Layout data for the single rocker: a fixed id, a square default size, and two ratios that tune
 * it. Both position constructors pass false for the base-button flag and use the same size for
 * width and height.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: RockerOperateButtonBean</p>
 * <p>Description:摇杆</p>
 */
public class RockerOperateButtonBean extends BaseOperateButtonBean {
    /**
     * 摇杆ID，按钮集合中按ID区分，所以必须有值
     */
    public static final String ID_ROCKER = "rocker";
    /**
     * 摇杆默认尺寸
     */
    public static final int DEFAULT_SIZE_DP = 140;
    /**
     * 默认死区比例
     */
    public static final float DEFAULT_DEAD_ZONE_RATIO = 0.1f;
    /**
     * 默认内部摇杆尺寸比例
     */
    public static final float DEFAULT_INNER_ROCKER_SIZE_RATIO = 0.4f;

    /**
     * 摇杆类型 -1 没有，0 经典摇杆，其他 十字键
     */
    private int rockerType;
    /**
     * 死区比例
     */
    private float deadZoneRatio = DEFAULT_DEAD_ZONE_RATIO;
    /**
     * 内部摇杆相对摇杆图片的尺寸比例
     */
    private float innerRockerSizeRatio = DEFAULT_INNER_ROCKER_SIZE_RATIO;

    /**
     * Still receives the field defaults of 0.1 and 0.4, but rockerType stays 0, which is the
     * classic rocker.
     */
    public RockerOperateButtonBean() {
    }

    /**
     * x和y为-1时表示未赋值，布局时放到左下角
     */
    public RockerOperateButtonBean(int x, int y, int rockerType) {
        // Delegates with the default dead zone, so the two position constructors differ only in
        // that ratio.
        this(x, y, rockerType, DEFAULT_DEAD_ZONE_RATIO);
    }

    public RockerOperateButtonBean(int x, int y, int rockerType, float deadZoneRatio) {
        // The id is always ID_ROCKER, and innerRockerSizeRatio keeps its default of 0.4; at 140 dp
        // that gives an inner rocker of 140 × 0.4 = 56 dp.
        super(ID_ROCKER, x, y, DEFAULT_SIZE_DP, DEFAULT_SIZE_DP, false);
        this.rockerType = rockerType;
        this.deadZoneRatio = deadZoneRatio;
    }

    public int getRockerType() {
        return rockerType;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    public float getDeadZoneRatio() {
        return deadZoneRatio;
    }

    public void setDeadZoneRatio(float deadZoneRatio) {
        this.deadZoneRatio = deadZoneRatio;
    }

    public float getInnerRockerSizeRatio() {
        return innerRockerSizeRatio;
    }

    public void setInnerRockerSizeRatio(float innerRockerSizeRatio) {
        this.innerRockerSizeRatio = innerRockerSizeRatio;
    }
}

package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: Action</p>
 * <p>Description:一键操作中每一步的动作</p>
 */
public enum Action {
    /**
     * 按下
     */
    DOWN,
    /**
     * 抬起
     */
    UP,
    /**
     * 停顿，时长由一键操作的间隔决定
     */
    SEND
}

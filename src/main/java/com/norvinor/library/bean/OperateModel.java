package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: OperateModel</p>
 * <p>Description:操作模式</p>
 */
public enum OperateModel {
    /**
     * 仅触屏：触摸直接交给游戏，屏幕虚拟按键隐藏且不响应
     */
    TOUCH,
    /**
     * 触屏与虚拟按键同时可用
     */
    BOTH,
    /**
     * 仅虚拟按键：只响应屏幕虚拟按键，不转发触摸
     */
    KEYBOARD
}

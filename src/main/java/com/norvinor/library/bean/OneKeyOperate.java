/*
 * One step of a one-key macro, serializable and shaped as a bean so it can be stored and rebuilt.
 * keyId is only a string, so whatever runs the step must work out which kind of key it names: a
 * button, a direction or the pause marker.
 */
package com.norvinor.library.bean;

import java.io.Serializable;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: OneKeyOperate</p>
 * <p>Description:一键操作中的一步</p>
 */
public class OneKeyOperate implements Serializable {
    /**
     * 动作：按下、抬起或停顿
     */
    private Action action;
    /**
     * 按键ID：按钮ID、方向名称(Direction)或"SEND"
     */
    private String keyId;

    public OneKeyOperate() {
    }

    public OneKeyOperate(Action action, String keyId) {
        this.action = action;
        this.keyId = keyId;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}

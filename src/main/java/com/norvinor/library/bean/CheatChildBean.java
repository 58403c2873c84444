/*
 * A single cheat entry built on the shared cheat base fields. The two-argument constructor marks
 * the entry as user-defined, while the four-argument one sets a cheatId and status instead.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CheatChildBean extends CheatBaseBean implements Serializable {

    public CheatChildBean() {
    }

    public CheatChildBean(String desc, String cheatCode) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.isCustom = true;
    }

    public CheatChildBean(String desc, String cheatCode, long cheatId, int status) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.cheatId = cheatId;
        this.status = status;
    }

    @Override
    @JSONField(serialize = false)
    public boolean showStatus() {
        // Excluded from serialization because it is derived: a status is shown only when a cheatId
        // other than 0 was set.
        return cheatId != 0;
    }
}

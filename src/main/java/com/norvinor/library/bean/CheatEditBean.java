/*
 * A plain mutable pair of description and code for one editor row. The empty constructor leaves
 * both null, so code that reads a new row must allow null text.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: CheatEditBean</p>
 * <p>Description:编辑对话框中的一行：描述与作弊码</p>
 */
public class CheatEditBean {
    private String desc;
    private String code;

    public CheatEditBean() {
    }

    public CheatEditBean(String desc, String code) {
        this.desc = desc;
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Returned by cheat add and edit code. The one-argument constructor gives a bare result with desc,
 * cheatCode and codeJoiner all null, while the four-argument one carries the cleaned text. Every
 * field is final, so a result cannot change once it is made.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: CheatAddResult</p>
 * <p>Description:金手指添加或修改的结果，成功时带回整理后的描述与作弊码</p>
 */
public class CheatAddResult {
    private final boolean success;
    private final String desc;
    private final String cheatCode;
    /**
     * 作弊码中多条之间的连接符，保存时会替换为","；为null时不替换
     */
    private final String codeJoiner;

    public CheatAddResult(boolean success) {
        this(success, null, null, null);
    }

    public CheatAddResult(boolean success, String desc, String cheatCode, String codeJoiner) {
        this.success = success;
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.codeJoiner = codeJoiner;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getDesc() {
        return desc;
    }

    public String getCheatCode() {
        return cheatCode;
    }

    public String getCodeJoiner() {
        return codeJoiner;
    }
}

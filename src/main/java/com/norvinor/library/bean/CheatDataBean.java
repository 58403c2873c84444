/*
 * Holds one game's cheats in three separate group lists that start empty rather than null, so
 * callers can add without null checks. Only the built-in list can be replaced; the other two are
 * changed in place through the getters, which return the fields themselves rather than copies.
 */
package com.norvinor.library.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: CheatDataBean</p>
 * <p>Description:一个游戏的全部金手指：自定义、在线分享与内置三个列表</p>
 */
public class CheatDataBean implements Serializable {
    /**
     * 自定义金手指，新添加的放在最前面
     */
    private List<CheatGroupBean> customCheatList = new ArrayList<>();
    /**
     * 在线分享的金手指
     */
    private List<CheatGroupBean> shareCheatList = new ArrayList<>();
    /**
     * 内置金手指
     */
    private List<CheatGroupBean> aiWuCheatList = new ArrayList<>();

    public List<CheatGroupBean> getCustomCheatList() {
        return customCheatList;
    }

    public List<CheatGroupBean> getShareCheatList() {
        return shareCheatList;
    }

    public List<CheatGroupBean> getAiWuCheatList() {
        return aiWuCheatList;
    }

    public void setAiWuCheatList(List<CheatGroupBean> aiWuCheatList) {
        this.aiWuCheatList = aiWuCheatList;
    }
}

package com.norvinor.library.callback;

import android.view.View;

import com.norvinor.library.bean.Menu;

/**
 * Handles menu clicks, pause and resume. The obj argument may carry extra data for the clicked
 * menu.
 */
public interface GameMenuListener {
    /**
     * 菜单点击事件
     * @param menuView 菜单按钮view
     * @param menuBean 菜单实体类
     * @param obj 附加参数
     */
    void onMenuClick(View menuView, Menu menuBean, Object obj);

    /**
     * 恢复
     */
    void resume();

    /**
     * 暂停
     */
    void pause();

    /**
     * 设置方向
     * @param actOrientation 要设置的方向
     */
    void setActOrientation(int actOrientation);
}

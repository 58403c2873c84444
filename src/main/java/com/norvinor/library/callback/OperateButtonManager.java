package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;

import java.util.List;

/**
 * Manages operate buttons. Buttons are added by bean, looked up by text and removed by index, and
 * rockers are returned as a separate list.
 */
public interface OperateButtonManager {
    /**
     * 根据文本内容获取操作按钮
     * @param text 文本内容
     * @return 操作按钮
     */
    OperateButton findOperateButton(String text);

    /**
     * 添加操作按钮
     * @param bean 操作按钮实体类基类
     */
    void addButton(BaseOperateButtonBean bean);

    /**
     * 移除某一个操作按钮
     * @param index 操作按钮索引
     */
    void removeButton(int index);

    /**
     * 显示保存操作按钮配置的确认弹窗
     */
    void showSaveConfigDialog();

    /**
     * 清空所有操作按钮
     */
    void clearButtons();

    /**
     * 获取当前所有摇杆视图
     * @return 摇杆视图集合
     */
    List<BaseOperateRocker> getCurrentRockerViews();
}

package com.norvinor.library.callback;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;

import java.util.List;

/**
 * Manages the operate button views: looked up by id, refreshed by bean, the rocker replaced and
 * the whole set rebuilt; rockers are returned as a separate list.
 */
public interface OperateButtonManager {
    /**
     * 根据按键id获取操作按钮
     * @param id 按键id
     * @return 操作按钮
     */
    OperateButton findOperateButton(String id);

    /**
     * 刷新操作按钮，null时刷新全部
     * @param bean 操作按钮实体类基类
     */
    void refreshButton(BaseOperateButtonBean bean);

    /**
     * 按新的摇杆类型替换摇杆
     * @param rockerType 摇杆类型
     */
    void replaceRocker(int rockerType);

    /**
     * 显示保存操作按钮配置的确认弹窗
     */
    void showSaveConfigDialog();

    /**
     * 重建所有操作按钮
     */
    void rebuildButtons();

    /**
     * 获取当前所有摇杆视图
     * @return 摇杆视图集合
     */
    List<BaseOperateRocker> getCurrentRockerViews();
}

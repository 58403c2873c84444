/*
 * Callback that receives the new OperateModel when the operate mode switches.
 */
package com.norvinor.library.callback;

import com.norvinor.library.bean.OperateModel;

public interface OperateModelListener {
    /**
     * 切换操作模式
     * @param model 当前操作模式
     */
    void onModelChanged(OperateModel model);
}

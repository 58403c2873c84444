/*
 * Shows a list of OperateConfigItemBean rows with use, edit, copy and delete buttons, using the
 * same row layout and ViewHolder scheme as the handle config list. Ids 0 and 21 are treated alike:
 * their name cannot be tapped, their delete button is hidden, and their edit tap does not set the
 * edit index. Button handlers notify the optional Listener first, then use and edit call
 * OperateManager2. Every method that changes the list ends with notifyDataSetChanged, and the
 * in-use state is the using flag on each bean, rewritten by markUsing.
 */
package com.norvinor.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.OperateConfigItemBean;
import com.norvinor.library.util.SimulatorConfigStore;

import java.util.ArrayList;
import java.util.List;

public class OperateConfigAdapter extends BaseAdapter {
    /**
     * Each callback receives the item id and the position captured when the row was last bound.
     */
    public interface Listener {
        void onItemClick(int id, int position);
        void onUse(int id, int position);
        void onCopy(int id, int position);
        void onEdit(int id, int position);
        void onDelete(int id, int position);
    }
    private List<OperateConfigItemBean> configs;
    private Listener listener;

    /**
     * Marks only beans with a matching id as in use and clears the rest. With ids 0, 21, 4 and id
     * 4, only row 4 shows the using text, a disabled use button and no delete button.
     */
    private void markUsing(int id) {
        if (configs == null) return;
        for (OperateConfigItemBean config : configs) {
            config.setUsing(config.getId() == id);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public OperateConfigItemBean getItem(int position) {
        return configs == null ? null : configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify items by the ids passed to Listener.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // A row is inflated only without a recycled view; later binds read the cached holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(LayoutRes.item_operate_config, null);
            holder.nameView = convertView.findViewById(ViewIds.tv_name);
            holder.editIcon = convertView.findViewById(ViewIds.iv_edit);
            holder.nameLayout = convertView.findViewById(ViewIds.layout_name);
            holder.useButton = convertView.findViewById(ViewIds.btn_use);
            holder.editButton = convertView.findViewById(ViewIds.btn_edit);
            holder.copyButton = convertView.findViewById(ViewIds.btn_copy);
            holder.deleteButton = convertView.findViewById(ViewIds.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // configs is not null here, because getCount returns 0 for a null list and ListView then
        // requests no rows.
        final OperateConfigItemBean config = configs.get(position);
        holder.nameView.setText(config.getName());
        //初始配置默认按钮不可编辑
        if (config.getId() == 0 || config.getId() == 21) {
            holder.editIcon.setVisibility(View.GONE);
            // The click handler is cleared because a recycled row may still hold one bound for an
            // editable item.
            holder.nameLayout.setOnClickListener(null);
        } else {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.nameLayout.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onItemClick(config.getId(), position);
                }
            });
        }
        //设置使用按钮状态
        holder.useButton.setText(context.getString(config.isUsing()?StringRes.using: StringRes.use));
        holder.useButton.setEnabled(!config.isUsing());
        // The listener is told first, then OperateManager2 switches to this id, and markUsing
        // redraws so this row is disabled and the others re-enabled.
        holder.useButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onUse(config.getId(), position);
            }
            OperateManager2.getInstance().switchKeyConfig(config.getId());
            markUsing(config.getId());
        });
        //绑定复制按钮事件
        holder.copyButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCopy(config.getId(), position);
            }
        });
        //绑定编辑按钮事件
        holder.editButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onEdit(config.getId(), position);
            }
            //初始配置不需要打开编辑界面
            if (config.getId() != 0 && config.getId() != 21) {
                OperateManager2.getInstance().setEditConfigIndex(config.getId());
            }
        });
        //id为0或21及使用中的配置不显示删除按钮
        if (config.getId() == 0 || config.getId() == 21 ||
                config.isUsing()) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        //绑定删除按钮事件
        holder.deleteButton.setOnClickListener(view -> {
            // When getLastConfigPosition returns this item's id, the tap is dropped before the
            // listener is called.
            if (SimulatorConfigStore.getInstance().getLastConfigPosition() == config.getId()) {
                return;
            }
            if (listener != null) {
                listener.onDelete(config.getId(), position);
            }
        });
        return convertView;
    }

    public void setConfigs(List<OperateConfigItemBean> configs) {
        // The caller's list is kept by reference, so later adds and removes change it too.
        this.configs = configs;
        notifyDataSetChanged();
    }

    public void addConfig(OperateConfigItemBean config) {
        // A null list becomes a new ArrayList, so adding works before setConfigs has been called.
        if (configs == null) {
            configs = new ArrayList<>();
        }
        configs.add(config);
        notifyDataSetChanged();
    }

    public void removeConfig(int position) {
        if (configs == null) {
            return;
        }
        // This removes by index; a position outside the list throws IndexOutOfBoundsException.
        configs.remove(position);
        notifyDataSetChanged();
    }

    public List<OperateConfigItemBean> getConfigs() {
        return configs;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Holds a row's child views and is stored as that row's tag.
     */
    static class ViewHolder {
        TextView nameView;
        ImageView editIcon;
        ViewGroup nameLayout;
        Button useButton;
        Button editButton;
        Button copyButton;
        Button deleteButton;
    }
}

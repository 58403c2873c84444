/*
 * Shows a list of HandleConfig rows, each with its name and buttons to use, edit, copy and delete
 * that config. getView fills a recycled or newly inflated row through a ViewHolder and wires click
 * handlers. Each handler first tells the optional Listener, then for use and edit calls
 * HandleMapManager directly. The list is shared by reference with whoever passed it to setConfigs,
 * and every method that changes it ends with notifyDataSetChanged so the rows are redrawn. Which
 * config is in use lives in each bean's using flag, which markUsing rewrites.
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
import com.norvinor.library.HandleMapManager;
import com.norvinor.library.bean.HandleConfig;
import com.norvinor.library.util.HandleConfigStore;

import java.util.ArrayList;
import java.util.List;

public class HandleConfigAdapter extends BaseAdapter {
    /**
     * Each callback gets the config id and the row position captured when the row was last bound,
     * and runs before the adapter's own action for that button.
     */
    public interface Listener {
        void onItemClick(int configId, int position);
        void onUse(int configId, int position);
        void onEdit(int configId, int position);
        void onCopy(int configId, int position);
        void onDelete(int configId, int position);
    }

    private List<HandleConfig> configs;
    private Listener listener;

    /**
     * Sets using on the beans whose id equals configId and clears it on all others, then redraws.
     * For ids 0, 3, 5 and configId 3, row 3 shows the using text with a disabled button and no
     * delete button, while row 5 gets its delete button back.
     */
    private void markUsing(int configId) {
        if (configs == null) return;
        for (HandleConfig config : configs) {
            config.setUsing(config.getId() == configId);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public HandleConfig getItem(int position) {
        return configs == null ? null : configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify configs by the ids passed to Listener.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder holder;
        // A row is inflated only when ListView offers no recycled view, and its holder is kept as
        // the tag so reuse skips the findViewById lookups.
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
        // asks for no rows.
        final HandleConfig config = configs.get(position);
        holder.nameView.setText(config.getName());
        //初始配置默认按钮不可编辑
        if (config.getId() == 0) {
            holder.editIcon.setVisibility(View.GONE);
            // Clearing matters because a recycled row may still carry the click handler of a
            // config with another id.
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
        // Order is listener, then the manager switch, then markUsing, so this row turns disabled
        // without the caller reloading the list.
        holder.useButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onUse(config.getId(), position);
            }
            HandleMapManager.getInstance().useHandleMap(config.getId());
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
            if (config.getId() != 0) {
                HandleMapManager.getInstance().editHandleMap(config.getId(), context);
            }
        });
        //初始配置及使用中的配置不显示删除按钮
        if (config.getId() == 0 || config.isUsing()) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        //绑定删除按钮事件
        holder.deleteButton.setOnClickListener(view -> {
            // A tap on the config whose id equals the store's last config id does nothing and
            // never reaches the listener.
            if (HandleConfigStore.getInstance().getLastConfigId() == config.getId()) {
                return;
            }
            if (listener != null) {
                listener.onDelete(config.getId(), position);
            }
        });
        return convertView;
    }

    public void setConfigs(List<HandleConfig> configs) {
        // The list is kept by reference, so addConfig and removeConfig also change the caller's
        // list.
        this.configs = configs;
        notifyDataSetChanged();
    }

    public void addConfig(HandleConfig config) {
        // A null list is replaced with a new ArrayList so the first add works, and getConfigs then
        // returns that new list.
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
        // This removes by index, so a position outside 0 to size minus 1 throws
        // IndexOutOfBoundsException.
        configs.remove(position);
        notifyDataSetChanged();
    }

    public List<HandleConfig> getConfigs() {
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

/*
 * Shows a list of strings as OneKeyOperateButton rows, passing each string to the button's
 * setImage.
 */
package com.norvinor.library.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvinor.library.ui.view.OneKeyOperateButton;

import java.util.List;

public class StringListAdapter extends BaseAdapter {
    private List<String> items;

    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView asks for no rows until setItems supplies one.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The button itself is the row view and stores its own holder as tag, so on reuse the
            // holder is read straight from convertView.
            holder.button = new OneKeyOperateButton(parent.getContext());
            holder.button.setTag(holder);
            convertView = holder.button;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // items is not null here, because getCount returns 0 for a null list.
        String item = items.get(position);
        holder.button.setImage(item);
        return convertView;
    }

    static class ViewHolder {
        OneKeyOperateButton button;
    }
}

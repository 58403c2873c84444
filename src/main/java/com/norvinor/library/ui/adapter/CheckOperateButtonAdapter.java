package com.norvinor.library.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvinor.library.bean.CheckOperateButtonBean;
import com.norvinor.library.ui.view.CheckOperateButton;

import java.util.List;

/**
 * Adapter whose rows are CheckOperateButton views built in code rather than inflated, one per
 * bean.
 */
public class CheckOperateButtonAdapter extends BaseAdapter {
    private List<CheckOperateButtonBean> buttons;

    public void setButtons(List<CheckOperateButtonBean> buttons) {
        this.buttons = buttons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return buttons == null ? 0 : buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons == null ? null : buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ButtonViewHolder();
            CheckOperateButton button = new CheckOperateButton(parent.getContext());
            viewHolder.button =button;
            // The button is the whole row, so the holder is stored as the button's own tag.
            button.setTag(viewHolder);
            view = button;
        } else {
            view = convertView;
            viewHolder = (ButtonViewHolder) view.getTag();
        }
        // getView is only called when getCount is nonzero, which means buttons is set.
        CheckOperateButtonBean buttonBean = buttons.get(position);
        viewHolder.button.setOperateButtonBean(buttonBean);
        return view;
    }

    static class ButtonViewHolder {
        CheckOperateButton button;
    }

    public List<CheckOperateButtonBean> getButtons() {
        return buttons;
    }
}

package com.norvinor.library.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvinor.LayoutRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatEditBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of editable cheat entries, each with a description field and a code field. Typed text is
 * written straight into the beans, so getCheatEdits returns the edited data. Delete icons show
 * only when the adapter is created as editable.
 */
public class CheatEditAdapter extends BaseAdapter {
    private List<CheatEditBean> cheatEdits;
    private boolean editable;
    private OnEditDeleteListener deleteListener;

    public CheatEditAdapter(boolean editable) {
        this.editable = editable;
    }

    @Override
    public CheatEditBean getItem(int position) {
        return cheatEdits == null ? null : cheatEdits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        EditViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new EditViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutRes.item_cheat_edit, null);
            holder.descEdit = view.findViewById(ViewIds.et_desc);
            holder.codeEdit = view.findViewById(ViewIds.et_code);
            holder.deleteIcon = view.findViewById(ViewIds.iv_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EditViewHolder) view.getTag();
        }
        CheatEditBean editBean = cheatEdits.get(position);
        // The row position is stored on each field and read at change time. A recycled row's
        // watcher must write into the bean the row shows now, not the one it was first bound to.
        holder.descEdit.setTag(position);
        holder.codeEdit.setTag(position);
        // The watchers are added once, when the row is made, so a recycled row keeps its two.
        if (convertView == null) {
            holder.descEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int position = (int) holder.descEdit.getTag();
                    CheatEditBean editBean = getItem(position);
                    if (editBean != null) {
                        editBean.setDesc(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.codeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int position = (int) holder.codeEdit.getTag();
                    CheatEditBean editBean = getItem(position);
                    if (editBean != null) {
                        editBean.setCode(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Full-width colons become ASCII colons; the cursor goes back to the end.
                    String code = s.toString();
                    if(code.contains("：")){
                        code = code.replace("：", ":");
                        holder.codeEdit.setText(code);
                        holder.codeEdit.setSelection(code.length());
                    }
                }
            });
        }
        // The watchers are already attached when this text is set, so binding writes the same
        // values back into the bean.
        holder.descEdit.setText(editBean.getDesc());
        holder.codeEdit.setText(editBean.getCode());
        // The hint comes from the cheat provider and is empty when no provider is registered.
        holder.codeEdit.setHint(OperateManager.getCheatProvider() == null ? "" : OperateManager.getCheatProvider().getCheatHeader());
        if (editable) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // The position comes from this bind. After removeItem refreshes the list,
                        // later rows are rebound with their shifted positions.
                        deleteListener.onDelete(position);
                    }
                }
            });
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteIcon.setOnClickListener(null);
        }

        return view;
    }

    public List<CheatEditBean> getCheatEdits() {
        return cheatEdits;
    }

    public void setCheatEdits(List<CheatEditBean> cheatEdits) {
        this.cheatEdits = cheatEdits;
        notifyDataSetChanged();
    }

    /**
     * The list is created on the first add if none was set.
     */
    public void addItem(CheatEditBean editBean) {
        if (cheatEdits == null) {
            cheatEdits = new ArrayList<>();
            cheatEdits.add(editBean);
        } else {
            cheatEdits.add(editBean);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if(cheatEdits!=null){
            cheatEdits.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies even when no list exists, so the view still redraws as empty.
     */
    public void clearItems() {
        if (cheatEdits != null) {
            cheatEdits.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cheatEdits == null ? 0 : cheatEdits.size();
    }

    public void setOnEditDeleteListener(OnEditDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    static class EditViewHolder {
        EditText descEdit;
        EditText codeEdit;
        ImageView deleteIcon;
    }

    public interface OnEditDeleteListener {
        void onDelete(int position);
    }
}

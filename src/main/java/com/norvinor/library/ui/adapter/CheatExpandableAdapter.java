package com.norvinor.library.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.DimenRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.CheatBaseBean;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list of cheats, where groups may hold child cheats. In mode 0 a row turns a cheat on
 * or off through the cheat provider. In modes 1 and 2, custom rows show a selection box instead,
 * and the beans track delete and share selection separately. The list is kept by reference, so
 * bean changes made here reach whoever passed it in.
 */
public class CheatExpandableAdapter extends BaseExpandableListAdapter {
    private List<CheatGroupBean> cheatGroups;
    /**
     * Pixel sizes are resolved once, from the application context, when the adapter is built.
     */
    private final int lineHeight = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_1);
    private final int indentSmall = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_15);
    private final int indentLarge = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_25);
    private final int iconSize = App.getAppContext().getResources().getDimensionPixelOffset(DimenRes.qb_px_30);
    private int mode = 0;//0，使用模式；1：删除模式；2：分享模式
    private OnCheatActionListener listener;


    @Override
    public CheatChildBean getChild(int groupPosition, int childPosition) {
        if (cheatGroups != null && cheatGroups.get(groupPosition).getChildren() != null) {
            return cheatGroups.get(groupPosition).getChildren().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Binds one child row. Row views are recycled, so every listener is set or cleared on each
     * bind; otherwise a row would keep callbacks tied to the child it showed before.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_cheat_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.nameText = convertView.findViewById(ViewIds.tv_name);
            childViewHolder.enableBox = convertView.findViewById(ViewIds.cb_enable);
            childViewHolder.selectedBox = convertView.findViewById(ViewIds.cb_selected);
            childViewHolder.lineView = convertView.findViewById(ViewIds.line);
            childViewHolder.statusLayout = convertView.findViewById(ViewIds.layout_status);
            childViewHolder.statusIcon = convertView.findViewById(ViewIds.iv_status);
            childViewHolder.statusActionLayout = convertView.findViewById(ViewIds.layout_status_action);
            childViewHolder.okStatusText = convertView.findViewById(ViewIds.tv_status_ok);
            childViewHolder.noStatusText = convertView.findViewById(ViewIds.tv_status_no);
            childViewHolder.shareIcon = convertView.findViewById(ViewIds.iv_share);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        CheatGroupBean groupBean = getGroup(groupPosition);
        final CheatChildBean child = getChild(groupPosition, childPosition);


        childViewHolder.nameText.setText(child.getDesc());
        // Only custom cheats can be picked for delete or share. Built-in cheats keep their enable
        // box in every mode, but it can only be toggled in mode 0.
        if (child.isCustom() && (mode == 1 || mode == 2)) {
            childViewHolder.enableBox.setVisibility(View.GONE);
            childViewHolder.enableBox.setOnCheckedChangeListener(null);
            // When this setChecked runs, a recycled box may still hold the previous row's
            // listener. The isPressed check in every listener keeps such programmatic changes from
            // touching any bean.
            childViewHolder.selectedBox.setChecked(mode == 1 ? child.isDeleteSelected() : child.isShareSelected());
            childViewHolder.selectedBox.setVisibility(View.VISIBLE);
            childViewHolder.selectedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        if (mode == 1) {
                            child.setDeleteSelected(isChecked);
                            // The group is marked selected only once every child is. The loop
                            // returns, skipping the refresh, as soon as it finds an unselected
                            // child.
                            if (isChecked) {
                                for (CheatChildBean bean : groupBean.getChildren()) {
                                    if (!bean.isDeleteSelected()) {
                                        return;
                                    }
                                }
                                groupBean.setDeleteSelected(true);
                            } else {
                                groupBean.setDeleteSelected(false);
                            }
                        } else {
                            child.setShareSelected(isChecked);
                            if (isChecked) {
                                for (CheatChildBean bean : groupBean.getChildren()) {
                                    if (!bean.isShareSelected()) {
                                        return;
                                    }
                                }
                                groupBean.setShareSelected(true);
                            } else {
                                groupBean.setShareSelected(false);
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            childViewHolder.selectedBox.setVisibility(View.GONE);
            childViewHolder.selectedBox.setOnCheckedChangeListener(null);

            childViewHolder.enableBox.setEnabled(mode == 0);
            childViewHolder.enableBox.setVisibility(View.VISIBLE);
            // Rectangle icon for checkbox groups, where several children may be on. Circle icon
            // for the others, where enabling one child turns the rest off (see applyChildEnable).
            Drawable drawable = parent.getContext().getResources().getDrawable(groupBean.isCheckbox() ? DrawableIds.bg_checkbox_rec : DrawableIds.bg_checkbox_circle);
            // setCompoundDrawables draws with the drawable's own bounds, so they must be set here
            // or the icon has no size.
            drawable.setBounds(0, 0, iconSize, iconSize);
            childViewHolder.enableBox.setCompoundDrawables(drawable, null, null, null);
            childViewHolder.enableBox.setChecked(child.isEnable());
            childViewHolder.enableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        applyChildEnable(groupPosition, childPosition, isChecked);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        // The share icon shows only in mode 0 and only for custom cheats. It passes the child
        // together with its group position.
        if (child.isCustom() && mode == 0) {
            childViewHolder.shareIcon.setVisibility(View.VISIBLE);
            childViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(child, groupPosition);
                    }
                }
            });
        } else {
            childViewHolder.shareIcon.setVisibility(View.GONE);
            childViewHolder.shareIcon.setOnClickListener(null);
        }

        //处理状态
        if (child.showStatus()) {
            childViewHolder.statusLayout.setVisibility(View.VISIBLE);
            // A status stored in the database takes precedence, and 0 there means nothing is
            // recorded yet. An enabled cheat with no record offers the ok/no choice to the
            // listener. A disabled one falls back to the icon for the bean's own status.
            int status = DBHelper.getInstance().getCheatStatus(child.getCheatId());
            if (status == 0) {
                if (child.isEnable()) {
                    childViewHolder.statusIcon.setOnClickListener(null);
                    childViewHolder.statusIcon.setVisibility(View.GONE);
                    childViewHolder.statusActionLayout.setVisibility(View.VISIBLE);
                    childViewHolder.noStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onStatusChoice(child, false);
                            }
                        }
                    });
                    childViewHolder.okStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onStatusChoice(child, true);
                            }
                        }
                    });
                } else {
                    setStatusIcon(childViewHolder.statusIcon, child.getStatus());
                    childViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    childViewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only statuses 0 and 1 show a tip; tapping any other status does
                            // nothing.
                            if (child.getStatus() == 0) {
                                ToastUtils.showToast(StringRes.cheat_unknown_status_tip);
                            } else if (child.getStatus() == 1) {
                                ToastUtils.showToast(StringRes.cheat_ok_status_tip);
                            }
                        }
                    });
                    childViewHolder.statusActionLayout.setVisibility(View.GONE);
                    childViewHolder.noStatusText.setOnClickListener(null);
                    childViewHolder.okStatusText.setOnClickListener(null);
                }
            } else {
                setStatusIcon(childViewHolder.statusIcon, status);
                childViewHolder.statusIcon.setOnClickListener(null);
                childViewHolder.statusIcon.setVisibility(View.VISIBLE);
                childViewHolder.statusActionLayout.setVisibility(View.GONE);
                childViewHolder.noStatusText.setOnClickListener(null);
                childViewHolder.okStatusText.setOnClickListener(null);
            }
        } else {
            childViewHolder.statusLayout.setVisibility(View.GONE);
            childViewHolder.noStatusText.setOnClickListener(null);
            childViewHolder.okStatusText.setOnClickListener(null);
        }

        // The last child's divider uses the narrower side margins (indentSmall); every other
        // child's uses indentLarge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        if (isLastChild) {
            params.setMargins(indentSmall, 0, indentSmall, 0);
        } else {
            params.setMargins(indentLarge, 0, indentLarge, 0);
        }
        childViewHolder.lineView.setLayoutParams(params);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return cheatGroups == null || cheatGroups.get(groupPosition).getChildren() == null ? 0 : cheatGroups.get(groupPosition).getChildren().size();
    }

    @Override
    public CheatGroupBean getGroup(int groupPosition) {
        return cheatGroups == null ? null : cheatGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return cheatGroups == null ? 0 : cheatGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * Binds one group row. A group with children acts as a header: it shows an arrow and has no
     * enable box. A group without children is itself a cheat and can be toggled directly.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_cheat_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.nameText = convertView.findViewById(ViewIds.tv_name);
            groupViewHolder.enableBox = convertView.findViewById(ViewIds.cb_enable);
            groupViewHolder.selectedBox = convertView.findViewById(ViewIds.cb_selected);
            groupViewHolder.arrowIcon = convertView.findViewById(ViewIds.iv_arrow);
            groupViewHolder.lineView = convertView.findViewById(ViewIds.line);
            groupViewHolder.statusLayout = convertView.findViewById(ViewIds.layout_status);
            groupViewHolder.statusIcon = convertView.findViewById(ViewIds.iv_status);
            groupViewHolder.statusActionLayout = convertView.findViewById(ViewIds.layout_status_action);
            groupViewHolder.okStatusText = convertView.findViewById(ViewIds.tv_status_ok);
            groupViewHolder.noStatusText = convertView.findViewById(ViewIds.tv_status_no);
            groupViewHolder.shareIcon = convertView.findViewById(ViewIds.iv_share);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final CheatGroupBean groupBean = getGroup(groupPosition);

        // A group counts as expanded only if it has children, so a childless group always keeps
        // its divider and its collapsed look.
        boolean expand = isExpanded && groupBean.haveChildren();

        groupViewHolder.nameText.setText(groupBean.getDesc());
        if (groupBean.isCustom() && (mode == 1 || mode == 2)) {
            groupViewHolder.selectedBox.setVisibility(View.VISIBLE);
            groupViewHolder.selectedBox.setChecked(mode == 1 ? groupBean.isDeleteSelected() : groupBean.isShareSelected());
            groupViewHolder.enableBox.setVisibility(View.GONE);
            groupViewHolder.enableBox.setOnCheckedChangeListener(null);
            groupViewHolder.selectedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        if (mode == 1) {
                            groupBean.setDeleteSelected(isChecked);
                        } else {
                            groupBean.setShareSelected(isChecked);
                        }
                        // Ticking a group ticks or clears all of its children for the current
                        // mode. The list refreshes only when there are children, since a childless
                        // group's box already shows the change.
                        if (groupBean.haveChildren()) {
                            for (CheatChildBean childBean : groupBean.getChildren()) {
                                if (mode == 1) {
                                    childBean.setDeleteSelected(isChecked);
                                } else {
                                    childBean.setShareSelected(isChecked);
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            groupViewHolder.selectedBox.setVisibility(View.GONE);
            groupViewHolder.selectedBox.setOnCheckedChangeListener(null);

            if (groupBean.haveChildren()) {//分组开头
                groupViewHolder.enableBox.setVisibility(View.GONE);
                groupViewHolder.enableBox.setOnCheckedChangeListener(null);
            } else {
                // In modes 1 and 2 a non-custom childless group keeps its box visible, but the box
                // cannot be toggled.
                groupViewHolder.enableBox.setEnabled(mode == 0);
                groupViewHolder.enableBox.setVisibility(View.VISIBLE);
                groupViewHolder.enableBox.setChecked(groupBean.isEnable());
                groupViewHolder.enableBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (buttonView.isPressed()) {
                            groupBean.setEnable(isChecked);
                            // This is reached only for groups without children, which is why the
                            // provider gets -1 in the child slot.
                            applyGroupEnable(groupPosition, isChecked);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        if (groupBean.isCustom() && mode == 0) {
            groupViewHolder.shareIcon.setVisibility(View.VISIBLE);
            groupViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShareClick(groupBean, groupPosition);
                    }
                }
            });
        } else {
            groupViewHolder.shareIcon.setVisibility(View.GONE);
            groupViewHolder.shareIcon.setOnClickListener(null);
        }

        // Same status rules as for child rows, applied to the group's own cheat.
        if (groupBean.showStatus()) {
            groupViewHolder.statusLayout.setVisibility(View.VISIBLE);
            int status = DBHelper.getInstance().getCheatStatus(groupBean.getCheatId());
            if (status == 0) {
                if (groupBean.isEnable()) {
                    groupViewHolder.statusIcon.setOnClickListener(null);
                    groupViewHolder.statusIcon.setVisibility(View.GONE);
                    groupViewHolder.statusActionLayout.setVisibility(View.VISIBLE);
                    groupViewHolder.noStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onStatusChoice(groupBean, false);
                            }
                        }
                    });
                    groupViewHolder.okStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onStatusChoice(groupBean, true);
                            }
                        }
                    });
                } else {
                    setStatusIcon(groupViewHolder.statusIcon, groupBean.getStatus());
                    groupViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    groupViewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (groupBean.getStatus() == 0) {
                                ToastUtils.showToast(StringRes.cheat_unknown_status_tip);
                            } else if (groupBean.getStatus() == 1) {
                                ToastUtils.showToast(StringRes.cheat_ok_status_tip);
                            }
                        }
                    });
                    groupViewHolder.statusActionLayout.setVisibility(View.GONE);
                    groupViewHolder.noStatusText.setOnClickListener(null);
                    groupViewHolder.okStatusText.setOnClickListener(null);
                }
            } else {
                setStatusIcon(groupViewHolder.statusIcon, status);
                groupViewHolder.statusIcon.setOnClickListener(null);
                groupViewHolder.statusIcon.setVisibility(View.VISIBLE);
                groupViewHolder.statusActionLayout.setVisibility(View.GONE);
                groupViewHolder.noStatusText.setOnClickListener(null);
                groupViewHolder.okStatusText.setOnClickListener(null);
            }
        } else {
            groupViewHolder.statusLayout.setVisibility(View.GONE);
            groupViewHolder.noStatusText.setOnClickListener(null);
            groupViewHolder.okStatusText.setOnClickListener(null);
        }

        if (groupBean.haveChildren()) {
            groupViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            // The arrow sits at 0 degrees when expanded and is turned 180 degrees when collapsed.
            groupViewHolder.arrowIcon.setRotation(expand ? 0 : 180);
        } else {
            groupViewHolder.arrowIcon.setVisibility(View.GONE);
        }
        groupViewHolder.lineView.setVisibility(expand ? View.GONE : View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnCheatActionListener(OnCheatActionListener listener) {
        this.listener = listener;
    }

    public void setCheatGroups(List<CheatGroupBean> cheatGroups) {
        this.cheatGroups = cheatGroups;
        notifyDataSetChanged();
    }


    /**
     * Every row is rebound so that its boxes, icons and listeners match the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    static class GroupViewHolder {
        TextView nameText;
        CheckBox enableBox;
        ImageView arrowIcon;
        View lineView;
        LinearLayout statusLayout;
        ImageView shareIcon;
        ImageView statusIcon;
        LinearLayout statusActionLayout;
        TextView okStatusText;
        TextView noStatusText;

        CheckBox selectedBox;
    }

    static class ChildViewHolder {
        TextView nameText;
        CheckBox enableBox;

        View lineView;
        LinearLayout statusLayout;
        ImageView shareIcon;
        ImageView statusIcon;
        LinearLayout statusActionLayout;
        TextView okStatusText;
        TextView noStatusText;

        CheckBox selectedBox;
    }

    // status: 1 ok, 2 no, anything else unknown
    private void setStatusIcon(ImageView imageView, int status) {
        switch (status) {
            case 1:
                imageView.setImageResource(DrawableIds.ic_cheat_status_ok);
                break;
            case 2:
                imageView.setImageResource(DrawableIds.ic_cheat_status_no);
                break;
            default:
                imageView.setImageResource(DrawableIds.ic_cheat_status_unknow);
                break;
        }
    }

    /**
     * Index of a group among all of the provider's cheats, in the order the full list shows them:
     * custom, shared, then built-in. The shown list may hold one kind only or be narrowed by a
     * filter, so a row position is not the provider's index.
     */
    public int getCheatIndex(CheatGroupBean groupBean) {
        CheatDataBean cheatData = OperateManager.getCheatData();
        List<CheatGroupBean> cheats = new ArrayList<>(cheatData.getCustomCheatList());
        cheats.addAll(cheatData.getShareCheatList());
        cheats.addAll(cheatData.getAiWuCheatList());
        return cheats.indexOf(groupBean);
    }

    /**
     * Sets a childless group's cheat on or off, then asks the provider to reapply cheats. Nothing
     * happens when no provider is registered.
     */
    private void applyGroupEnable(int groupPosition, boolean enable) {
        if (OperateManager.getCheatProvider() != null) {
            OperateManager.getCheatProvider().applyCheatOptions(getCheatIndex(getGroup(groupPosition)), -1, enable, true);
            OperateManager.getCheatProvider().applyCheats(false);
        }
    }

    /**
     * Updates one child in both the bean and the provider. In a group that is not a checkbox
     * group, enabling a child first switches off every other enabled child, so at most one stays
     * on. Disabling changes only the tapped child, and the loop stops there.
     */
    private void applyChildEnable(int groupPosition, int childPosition, boolean enable) {
        if (OperateManager.getCheatProvider() != null) {
            CheatGroupBean groupBean = getGroup(groupPosition);
            if (groupBean != null && groupBean.getChildren() != null) {
                int cheatIndex = getCheatIndex(groupBean);
                List<CheatChildBean> cheatChildBeans = groupBean.getChildren();
                CheatChildBean cheatChildBean;
                for (int childIndex = 0; childIndex < cheatChildBeans.size(); ++childIndex) {
                    cheatChildBean = cheatChildBeans.get(childIndex);
                    if (childIndex == childPosition) {
                        cheatChildBean.setEnable(enable);
                        if (!enable) {
                            OperateManager.getCheatProvider().applyCheatOptions(cheatIndex, childPosition, false, false);
                            break;
                        }
                    } else if (enable && !groupBean.isCheckbox() && cheatChildBean.isEnable()) {
                        OperateManager.getCheatProvider().applyCheatOptions(cheatIndex, childIndex, false, false);
                        cheatChildBean.setEnable(false);
                    }
                }
                // The enable is sent after the loop, so the other children are already off before
                // the tapped one goes on.
                if (enable) {
                    OperateManager.getCheatProvider().applyCheatOptions(cheatIndex, childPosition, true, false);
                }
                OperateManager.getCheatProvider().applyCheats(false);
            }
        }
    }

    /**
     * Callbacks for share taps and for the user's ok/no answer on a cheat's status. The ok button
     * passes true and the no button passes false.
     */
    public interface OnCheatActionListener {
        void onShareClick(CheatBaseBean cheatBean, int groupPosition);

        void onStatusChoice(CheatBaseBean cheatBean, boolean isValid);
    }
}

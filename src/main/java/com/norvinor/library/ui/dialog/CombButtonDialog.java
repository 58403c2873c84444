/*
 * Lets the user fill four combination buttons with burst buttons and saves them into the
 * operate-button set. onCreate builds the grid once from a deep copy of the base buttons, keeping
 * only burst ones as checkable items. showAt is the way to open it: it records the anchor's root
 * view, rebuilds combButtons from a deep copy of the stored combos plus four new ones, and checks
 * the first radio button. The checked radio decides which combo the grid shows and edits. Every
 * edit touches copies until Save writes the active combos back and refreshes the on-screen
 * buttons.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvinor.LayoutRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheckOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.ui.adapter.CheckOperateButtonAdapter;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 组合键设置弹窗
 */
public class CombButtonDialog extends AlertDialog implements View.OnClickListener {
    private ImageView closeButton;
    private Button saveButton;
    private GridView gridView;
    private RadioGroup modeRadioGroup;
    private RadioButton defaultRadioButton;
    private CheckOperateButtonAdapter gridAdapter;
    // 根布局视图
    private WeakReference<View> rootView;
    // 组合键集合，固定四种( 左上，右上，左下，右下 对应的类型是 1001~1004)
    private LinkedHashSet<CombOperateButtonBean> combButtons;

    public CombButtonDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
    }

    // 初始化视图
    private void initViews() {
        closeButton = findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(this);

        saveButton = findViewById(ViewIds.btn_save);
        saveButton.setOnClickListener(this);

        // 模式选择
        modeRadioGroup = findViewById(ViewIds.rg);
        // Changing the selection reloads the grid's check marks from that comb.
        modeRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == ViewIds.rb_f1) {
                loadCombBursts(CombOperateButtonBean.F1);
            } else if (checkedId == ViewIds.rb_f2) {
                loadCombBursts(CombOperateButtonBean.F2);
            } else if (checkedId == ViewIds.rb_f3) {
                loadCombBursts(CombOperateButtonBean.F3);
            } else if (checkedId == ViewIds.rb_f4) {
                loadCombBursts(CombOperateButtonBean.F4);
            }
        });
        defaultRadioButton = findViewById(ViewIds.rb_f1);

        // 已选择展示
        gridView = findViewById(ViewIds.btn_contain_layout);
        gridAdapter = new CheckOperateButtonAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            CheckOperateButtonBean checkOperateButtonBean = (CheckOperateButtonBean) gridAdapter.getItem(position);
            // newCheck is the state after the toggle, and it decides whether the burst is added to
            // or removed from the combo below.
            boolean newCheck = !checkOperateButtonBean.isChecked();
            checkOperateButtonBean.setChecked(!checkOperateButtonBean.isChecked());
            // Redraws only the tapped cell, so the new check mark shows without notifying the
            // whole adapter.
            view.invalidate();
            // 更新连射组合
            BurstOperateButtonBean burstOperateButtonBean = checkOperateButtonBean.toBurstBean();
            // If no radio button is checked, none of the branches match and the combo sets stay as
            // they are.
            int checkId = modeRadioGroup.getCheckedRadioButtonId();
            if (checkId == ViewIds.rb_f1) {
                updateCombBurst(CombOperateButtonBean.F1, newCheck, burstOperateButtonBean);
            } else if (checkId == ViewIds.rb_f2) {
                updateCombBurst(CombOperateButtonBean.F2, newCheck, burstOperateButtonBean);
            } else if (checkId == ViewIds.rb_f3) {
                updateCombBurst(CombOperateButtonBean.F3, newCheck, burstOperateButtonBean);
            } else if (checkId == ViewIds.rb_f4) {
                updateCombBurst(CombOperateButtonBean.F4, newCheck, burstOperateButtonBean);
            }
        });

        // This runs once per creation, so the grid lists the burst buttons that existed when the
        // dialog was first built.
        loadBurstList();
    }

    // 初始化组合键集合
    private void initCombButtons() {
        // 复制组合键，并添加四个默认组合键
        combButtons = ArchiveExtractor.deepCopy(OperateManager2.getInstance().getCombButtons());
        // 获取组合键位置
        int spacing = ScreenUtils.dp2px(55.0f); // 默认间隔，横向间隔和纵向间隔
        // The four new combos form a 2x2 block whose lower-right cell starts at the root view's
        // center. With a 1920x1080 root and a 110 px spacing, they sit at (850,430), (960,430),
        // (850,540) and (960,540). Without a root view both margins stay at one spacing.
        int leftMargin = spacing;
        int topMargin = spacing;
        if (rootView != null) {
            // The root view is held weakly and only its width and height are read here.
            View rootView = this.rootView.get();
            if (rootView != null) {
                leftMargin = rootView.getWidth() / 2 - leftMargin;
                topMargin = rootView.getHeight() / 2 - topMargin;
            }
        }

        // 默认透明度
        float alpha = -1;
        // -1 marks that no alpha was found. The first button the operate set yields supplies it,
        // and with an empty or null set the new combos keep their own default alpha.
        Set<BaseOperateButtonBean> operateButtons = OperateManager2.getInstance().getOperateButtons();
        if (operateButtons != null) {
            Iterator<BaseOperateButtonBean> iterator = operateButtons.iterator();
            if (iterator.hasNext()) {
                BaseOperateButtonBean baseOperateButtonBean = iterator.next();
                alpha = baseOperateButtonBean.getAlpha();
            }
        }

        // 第一个，左上
        CombOperateButtonBean btnComb1 = CombOperateButtonBean.create(CombOperateButtonBean.F1, leftMargin, topMargin, new LinkedHashSet<>());
        if (alpha != -1) btnComb1.setAlpha(alpha);
        combButtons.add(btnComb1);
        // 第二个，右上
        CombOperateButtonBean btnComb2 = CombOperateButtonBean.create(CombOperateButtonBean.F2, leftMargin + spacing, topMargin, new LinkedHashSet<>());
        if (alpha != -1) btnComb2.setAlpha(alpha);
        combButtons.add(btnComb2);
        // 第三个，左下
        CombOperateButtonBean btnComb3 = CombOperateButtonBean.create(CombOperateButtonBean.F3, leftMargin, topMargin + spacing, new LinkedHashSet<>());
        if (alpha != -1) btnComb3.setAlpha(alpha);
        combButtons.add(btnComb3);
        // 第四个，右下
        CombOperateButtonBean btnComb4 = CombOperateButtonBean.create(CombOperateButtonBean.F4, leftMargin + spacing, topMargin + spacing, new LinkedHashSet<>());
        if (alpha != -1) btnComb4.setAlpha(alpha);
        combButtons.add(btnComb4);
    }

    // 保存组合
    private void saveCombButtons() {
        // 仅保存已激活的组合键
        Set<BaseOperateButtonBean> operateButtons = OperateManager2.getInstance().getOperateButtons();
        // Removing before adding matters because Set.add keeps an element already present; this
        // replaces the stored combo with the edited copy. Inactive combos are only removed.
        for (CombOperateButtonBean combButton : combButtons) {
            if (combButton instanceof CombOperateButtonBean) {
                if (combButton.isActive()) {
                    operateButtons.remove(combButton);
                    operateButtons.add(combButton);
                } else {
                    operateButtons.remove(combButton);
                }
            }
        }
        // Redraws the operate buttons from the updated set.
        OperateManager2.getInstance().refreshOperateView();
    }

    @Override
    public void onClick(View v) {
        // Close discards edits, since they live only in the copies; Save commits them first.
        if (v.getId() == ViewIds.btn_close) {
            dismiss();
        } else if (v.getId() == ViewIds.btn_save) {
            saveCombButtons();
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentView();

        initViews();
    }

    private void initContentView() {
        setContentView(LayoutRes.pop_comb_btn);
        setCancelable(true);
        // A tap outside also closes this dialog, without saving.
        setCanceledOnTouchOutside(true);
    }

    // 动态初始化数据
    public void showAt(View anchorView) {
        // show() runs onCreate on first use, so the grid and radio group exist before the combos
        // are built and the first radio is checked.
        show();
        // Set after show() and before initCombButtons, which reads this view's size to place the
        // new combos.
        this.rootView = new WeakReference<>(anchorView.getRootView());
        DialogUtils.setDialogSize(this, 0.8f, 0.9f, 0.9f, 0.0f);
        // A fresh deep copy is made on every showAt, so unsaved edits from an earlier opening are
        // dropped.
        initCombButtons();
        // Cleared first, so checking rb_f1 reloads the grid even when it is still checked from
        // an earlier showAt.
        modeRadioGroup.clearCheck();
        defaultRadioButton.setChecked(true);
    }

    // 加载连发列表
    private void loadBurstList() {
        // The deep copy keeps check-state changes and bean conversions away from the manager's own
        // buttons; a null copy leaves the grid as it was.
        HashSet<BaseOperateButtonBean> buttons = ArchiveExtractor.deepCopy(OperateManager2.getInstance().getBaseButtons());
        if (buttons == null) return;

        List<CheckOperateButtonBean> newButtons = new ArrayList<>();
        for (BaseOperateButtonBean button : buttons) {
            if (button instanceof BurstOperateButtonBean) {
                newButtons.add(((BurstOperateButtonBean) button).toCheckBean());
            }
        }
        gridAdapter.setButtons(newButtons);
    }

    // 加载组合键中的，连发键
    private void loadCombBursts(int combType) {
        CombOperateButtonBean curCombButton = findCombByType(combType);
        // With no combo of this type, every grid item ends up unchecked.
        if (curCombButton == null) {
            applyCheckedState(null);
        } else {
            applyCheckedState(curCombButton.getBurstOperateButtonBeans());
        }
    }

    // 更新连发集合
    private void updateCombBurst(int combType, boolean isChecked, BurstOperateButtonBean burstOperateButtonBean) {
        // 获取组合键
        CombOperateButtonBean curCombButton = findCombByType(combType);
        // Edits the copied combo's set in place, which is the same object that saveCombButtons
        // later writes back.
        if (curCombButton == null) return;
        // 获取连发集合
        if (isChecked) {
            curCombButton.getBurstOperateButtonBeans().add(burstOperateButtonBean);
        } else {
            curCombButton.getBurstOperateButtonBeans().remove(burstOperateButtonBean);
        }
    }

    // 根据类型查询组合键
    private CombOperateButtonBean findCombByType(int combType) {
        // Returns the first match in iteration order, or null. Copied combos were added before the
        // four new ones, so a copied combo of a type is found ahead of a new default of that type.
        for (CombOperateButtonBean combButton : combButtons) {
            if (combType == combButton.getCombType()) {
                return combButton;
            }
        }

        return null;
    }

    // 应用选中状态
    private void applyCheckedState(LinkedHashSet<BurstOperateButtonBean> checkedButtons) {
        for (CheckOperateButtonBean gridButton : gridAdapter.getButtons()) {
            // An item is checked only when the combo's burst set reports containing it; a null set
            // unchecks every item, and the adapter then redraws all cells.
            gridButton.setChecked(checkedButtons != null && checkedButtons.contains(gridButton));
        }
        // 更新列表
        gridAdapter.notifyDataSetChanged();
    }
}

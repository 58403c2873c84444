/*
 * Lets the user give each of the four one-key buttons a sequence of actions. showAt opens the
 * dialog, builds buttonBeans and selects C1. Each choice in the type group then loads that bean
 * into inputView and syncs the advanced-mode box and interval buttons to it. Taps in the action
 * grid add operations to the bean inputView holds; the grid lists directions except the center,
 * burst button ids and, in advanced mode, SEND. Save merges the beans into the manager's operate
 * buttons and refreshes the operate view, while close discards the copy.
 */
package com.norvinor.library.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norvinor.DimenRes;
import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.StyleRes;
import com.norvinor.ViewIds;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.ui.adapter.StringListAdapter;
import com.norvinor.library.bean.Action;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.ui.view.OneKeyInputView;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Edits the four one-key buttons, types C1 to C4, on a deep copy of the manager's one-key
 * buttons. Nothing reaches the manager until save.
 */
public class OneKeyDialog extends AlertDialog implements View.OnClickListener {

    private ImageView closeButton;

    private Button saveButton;


    private RadioButton keyType1Button;
    private GridView actionGridView;
    private CheckBox advancedModeBox;
    private RadioButton intervalShortButton;
    private RadioButton intervalMiddleButton;
    private RadioButton intervalLongButton;
    private StringListAdapter actionAdapter;

    private OneKeyInputView inputView;
    private RadioGroup keyTypeGroup;

    /**
     * Keeps insertion order; null until showAt runs createDefaultButtons.
     */
    private LinkedHashSet<OneKeyOperateButtonBean> buttonBeans;

    /**
     * Root of the anchor's window, held weakly; createDefaultButtons falls back to fixed
     * coordinates once it is cleared.
     */
    private WeakReference<View> rootView;

    public OneKeyDialog(Context context) {
        super(context, StyleRes.AiWuDialog);
    }


    private void initViews() {
        closeButton = findViewById(ViewIds.btn_close);
        closeButton.setOnClickListener(this);
        saveButton = findViewById(ViewIds.btn_save);
        saveButton.setOnClickListener(this);

        // This listener is what selects a bean, and showAt's setChecked on rb_c1 starts it.
        keyTypeGroup = findViewById(ViewIds.rg);
        keyTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == ViewIds.rb_c1) {
                    showButtonState(OneKeyOperateButtonBean.C1);
                } else if (checkedId == ViewIds.rb_c2) {
                    showButtonState(OneKeyOperateButtonBean.C2);
                } else if (checkedId == ViewIds.rb_c3) {
                    showButtonState(OneKeyOperateButtonBean.C3);
                } else if (checkedId == ViewIds.rb_c4) {
                    showButtonState(OneKeyOperateButtonBean.C4);
                }
            }
        });

        keyType1Button = findViewById(ViewIds.rb_c1);
        actionGridView = findViewById(ViewIds.btn_contain_layout);
        actionAdapter = new StringListAdapter();
        actionGridView.setAdapter(actionAdapter);
        actionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the strings set by loadActionList and setAdvancedMode.
                String action = (String) actionAdapter.getItem(position);
                onActionSelected(action);
            }
        });

        inputView = findViewById(ViewIds.input_view);
        advancedModeBox = findViewById(ViewIds.cb_advanced_mode);
        advancedModeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed tells a tap apart from the setChecked call in showButtonState, so
                // loading a bean updates the grid but does not push its mode back into inputView.
                setAdvancedMode(isChecked, buttonView.isPressed());
            }
        });
        setIconToButtons(DrawableIds.bg_checkbox_rec, advancedModeBox);

        findViewById(ViewIds.btn_clean).setOnClickListener(this);
        findViewById(ViewIds.btn_delete).setOnClickListener(this);

        RadioGroup intervalGroup = findViewById(ViewIds.rg_interval);
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The interval is written to whichever bean inputView holds at that moment.
                OneKeyOperateButtonBean operateButtonBean = inputView.getOneKeyOperateButtonBean();
                // showButtonState checks a button here too. When that changes the selection, the
                // bean's own interval is written back, and an interval other than short or long is
                // rewritten as middle.
                if (checkedId == ViewIds.rb_interval_short) {
                    operateButtonBean.setInterval(OneKeyOperateButtonBean.INTERVAL_SHORT);
                } else if (checkedId == ViewIds.rb_interval_long) {
                    operateButtonBean.setInterval(OneKeyOperateButtonBean.INTERVAL_LONG);
                } else if (checkedId == ViewIds.rb_interval_middle) {
                    operateButtonBean.setInterval(OneKeyOperateButtonBean.INTERVAL_MIDDLE);
                }
            }
        });

        intervalShortButton = findViewById(ViewIds.rb_interval_short);
        intervalMiddleButton = findViewById(ViewIds.rb_interval_middle);
        intervalLongButton = findViewById(ViewIds.rb_interval_long);
        setIconToButtons(DrawableIds.bg_checkbox_circle, intervalShortButton, intervalMiddleButton, intervalLongButton);

        // Runs last, after actionAdapter exists.
        loadActionList();
    }


    /**
     * Places a 2x2 block of 55dp buttons against the root view's right edge, straddling its
     * vertical middle. Without a root view, the block starts at (size, size).
     */
    private void createDefaultButtons() {
        // The four defaults are added after the copied buttons. LinkedHashSet.add keeps an
        // existing equal element, so a copied bean equal to a new default stays in its place.
        buttonBeans = ArchiveExtractor.deepCopy(OperateManager2.getInstance().getOneKeyButtons());
        // 55dp is the side of one button, and the block is two buttons each way.
        int size = ScreenUtils.dp2px(55.0f);
        int left, top;
        View parent;
        if (rootView != null && (parent = rootView.get()) != null) {
            // Example: with a 1920 by 1080 root and size 110px, left is 1700 and top is 430, so
            // the block spans x 1700 to 1920 and y 430 to 650.
            left = parent.getWidth() - size * 2;
            top = parent.getHeight() / 2 - size;
        } else {
            left = size;
            top = size;
        }


        Set<BaseOperateButtonBean> operateButtons = OperateManager2.getInstance().getOperateButtons();
        // -1 marks that no manager button exists. Otherwise the alpha of the first button in the
        // set's iteration order is copied to all four.
        float alpha = -1;
        if (operateButtons != null) {
            for (BaseOperateButtonBean buttonBean : operateButtons) {
                alpha = buttonBean.getAlpha();
                break;
            }
        }


        // C1 is top-left, C2 top-right, C3 bottom-left and C4 bottom-right, each starting with an
        // empty operation list.
        OneKeyOperateButtonBean buttonBean1 = OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C1, left, top, new ArrayList<OneKeyOperate>());
        if (alpha != -1) {
            buttonBean1.setAlpha(alpha);
        }
        this.buttonBeans.add(buttonBean1);

        OneKeyOperateButtonBean buttonBean2 = OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C2, left + size, top, new ArrayList<OneKeyOperate>());
        if (alpha != -1) {
            buttonBean2.setAlpha(alpha);
        }
        this.buttonBeans.add(buttonBean2);

        OneKeyOperateButtonBean buttonBean3 = OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C3, left, top + size, new ArrayList<OneKeyOperate>());
        if (alpha != -1) {
            buttonBean3.setAlpha(alpha);
        }
        this.buttonBeans.add(buttonBean3);

        OneKeyOperateButtonBean buttonBean4 = OneKeyOperateButtonBean.create(OneKeyOperateButtonBean.C4, left + size, top + size, new ArrayList<OneKeyOperate>());
        if (alpha != -1) {
            buttonBean4.setAlpha(alpha);
        }
        this.buttonBeans.add(buttonBean4);
    }

    private void saveButtons() {
        Set<BaseOperateButtonBean> operateButtons = OperateManager2.getInstance().getOperateButtons();
        // Remove comes before add because Set.add keeps an existing equal element; this puts the
        // edited bean in its place. Inactive beans are only removed.
        for (OneKeyOperateButtonBean buttonBean : this.buttonBeans) {
            if (buttonBean instanceof OneKeyOperateButtonBean) {
                if (buttonBean.isActive()) {
                    operateButtons.remove(buttonBean);
                    operateButtons.add(buttonBean);
                } else {
                    operateButtons.remove(buttonBean);
                }
            }
        }
        OperateManager2.getInstance().refreshOperateView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_close) {
            // Close drops every edit, since only the copy was changed.
            dismiss();
        } else if (v.getId() == ViewIds.btn_save) {
            // Save writes all four beans, not only the selected one.
            saveButtons();
            dismiss();
        } else if (v.getId() == ViewIds.btn_clean) {
            if (inputView != null) {
                inputView.clearOperates();
            }
        } else if (v.getId() == ViewIds.btn_delete) {
            if (inputView != null) {
                inputView.removeOperate();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }

    private void initWindow() {
        setContentView(LayoutRes.pop_one_key);
        // Back and outside taps do not close it, so only close and save end the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setIconToButtons(int bgRes, CompoundButton... buttons) {
        Resources resources = App.getAppContext().getResources();
        // Each icon is drawn as a square of this size at the left of its button.
        int size = resources.getDimensionPixelOffset(DimenRes.qb_px_25);
        for (CompoundButton button : buttons) {
            // Fetched once for each button, so bounds are set on each drawable separately.
            Drawable drawable = resources.getDrawable(bgRes);
            drawable.setBounds(0, 0, size, size);
            button.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void showActionChooser(final String action) {

        // Asks whether the action is added as a press or a release; the choice adds a DOWN or UP
        // operation to inputView's bean.
        DialogUtils.showConfirmDialog(getContext(),
                App.getAppContext().getString(StringRes.one_key_choose_action),
                App.getAppContext().getString(StringRes.one_key_action_down),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputView.addOperate(new OneKeyOperate(Action.DOWN, action));
                    }
                },
                App.getAppContext().getString(StringRes.one_key_action_up),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inputView.addOperate(new OneKeyOperate(Action.UP, action));
                    }
                });
    }


    private void showButtonState(int buttonType) {
        // Does nothing before the views exist or when no bean has the type.
        if (inputView != null) {
            OneKeyOperateButtonBean buttonBean = findButtonByType(buttonType);
            if (buttonBean != null) {
                inputView.setOperateButtonBean(buttonBean);

                // These setChecked calls fire the box and interval listeners when they change a
                // state.
                advancedModeBox.setChecked(buttonBean.isAdvancedMode());
                switch (buttonBean.getInterval()) {
                    case OneKeyOperateButtonBean.INTERVAL_SHORT:
                        intervalShortButton.setChecked(true);
                        break;
                    case OneKeyOperateButtonBean.INTERVAL_LONG:
                        intervalLongButton.setChecked(true);
                        break;
                    // Middle is the fallback for any interval other than short or long.
                    default:
                        intervalMiddleButton.setChecked(true);
                        break;
                }
            }
        }
    }

    private void loadActionList() {
        // A null copy leaves the grid empty.
        HashSet<BaseOperateButtonBean> baseButtons = ArchiveExtractor.deepCopy(OperateManager2.getInstance().getBaseButtons());
        if (baseButtons == null) {
            return;
        }
        List<String> actions = new ArrayList<>();

        Direction directions[] = Direction.values();

        for (Direction direction : directions) {
            // Direction names come first in enum order, then burst button ids in the set's
            // iteration order.
            if (direction == Direction.DIRECTION_CENTER) {
                continue;
            }
            actions.add(direction.name());
        }

        for (BaseOperateButtonBean buttonBean : baseButtons) {
            if (buttonBean instanceof BurstOperateButtonBean) {
                actions.add(buttonBean.getId());
            }
        }

        actionAdapter.setItems(actions);
    }

    /**
     * SEND is added to the list at most once and removed when unchecked. fromUser is true only for
     * user taps.
     */
    private void setAdvancedMode(boolean checked, boolean fromUser) {
        // Without an adapter, only inputView is updated.
        if (actionAdapter != null) {
            List<String> actions = actionAdapter.getItems();
            if (actions == null) {
                return;
            }
            if (checked) {
                if (!actions.contains("SEND")) {
                    actions.add("SEND");
                }
            } else {
                actions.remove("SEND");
            }
            actionAdapter.notifyDataSetChanged();
        }

        if (inputView != null && fromUser) {
            inputView.setAdvancedMode(checked);
        }
    }


    private void onActionSelected(String action) {
        if (inputView != null && advancedModeBox != null) {
            // SEND is added as a SEND operation in either mode.
            if (action.equals("SEND")) {
                inputView.addOperate(new OneKeyOperate(Action.SEND, action));
                return;
            }
            // In advanced mode the user picks press or release; otherwise a press is added.
            if (advancedModeBox.isChecked()) {
                showActionChooser(action);
            } else {
                inputView.addOperate(new OneKeyOperate(Action.DOWN, action));
            }
        }
    }


    /**
     * Order matters. show() runs onCreate, which creates the views. rootView must be set before
     * createDefaultButtons reads it. setChecked comes last, because it selects type C1 through
     * the group listener, which needs buttonBeans. If rb_c1 is already checked, setChecked(true)
     * changes nothing and no listener runs.
     */
    public void showAt(View anchorView) {
        show();
        this.rootView = new WeakReference<>(anchorView.getRootView());
        DialogUtils.setDialogSize(this, 0.8f, 0.95f, 0.9f, 0);
        createDefaultButtons();
        keyType1Button.setChecked(true);
    }

    private OneKeyOperateButtonBean findButtonByType(int oneKeyType) {
        for (OneKeyOperateButtonBean button : buttonBeans) {
            // The first match in insertion order wins, and null is returned when no bean has the
            // type.
            if (oneKeyType == button.getOneKeyType()) {
                return button;
            }
        }
        return null;
    }

}

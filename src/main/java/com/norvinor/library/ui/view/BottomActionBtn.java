/*
 * Builds a vertical icon-and-label button for one bottom-bar menu entry. The constructor inflates
 * the layout, then picks the icon and the label text according to the menu. The sound and shake
 * entries carry on and off icons and register a callback with OperateManager, so their icon
 * follows the setting. A click opens a config dialog, toggles a setting, or sets the
 * OperateManager2 mode to 3 and forwards the click to the global GameMenuListener.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.DrawableIds;
import com.norvinor.LayoutRes;
import com.norvinor.StringRes;
import com.norvinor.ViewIds;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.callback.GameMenuListener;

/**
 * BottomActions 单个按钮
 */
@SuppressLint("ViewConstructor")
public class BottomActionBtn extends LinearLayout implements View.OnClickListener {

    private Menu menu;

    private ImageView icon;

    private TextView label;

    private String labelText;

    /**
     * Slot 0 holds the on or default icon and slot 1 the off icon; only sound and shake fill slot
     * 1.
     */
    private int[] iconResIds = new int[2];

    public BottomActionBtn(Context context, Menu menu) {
        super(context);
        this.menu = menu;
        initView();
    }

    @Override
    public void onClick(View v) {
        // Looked up on each click and may be null, so every forward is guarded.
        GameMenuListener listener = OperateManager.getGameMenuListener();
        switch (menu) {
            case BOTTOM_EXIT:
                // Exit forwards the click without changing the mode.
                if (listener != null) listener.onMenuClick(this, menu, null);
                break;
            case BOTTOM_OPERATE:
                // When touch is enabled, the dialog opens and the listener is not told of the
                // click.
                if (OperateManager.isTouchEnabled()) {
                    OperateManager2.getInstance().showOperateConfigDialog();
                } else {
                    // Mode 3 makes BottomActionbar hide with a slide before the listener runs.
                    OperateManager2.getInstance().setMode(3);
                    if (listener != null) listener.onMenuClick(this, menu, null);
                }
                break;
            case BOTTOM_HANDLE:
                if (OperateManager.isHandleMapEnabled()) {
                    OperateManager2.getInstance().showHandleConfigDialog();
                } else {
                    OperateManager2.getInstance().setMode(3);
                    if (listener != null) listener.onMenuClick(this, menu, null);
                }
                break;
            case BOTTOM_SOUND:
                // The setting is toggled first, so the listener receives the new state.
                OperateManager.toggleSound();
                if (listener != null)
                    listener.onMenuClick(this, menu, OperateManager.isSoundEnabled());
                break;
            case BOTTOM_SHAKE:
                OperateManager.toggleShake();
                if (listener != null)
                    listener.onMenuClick(this, menu, OperateManager.isShakeEnabled());
                break;
            default:
                // Setting, reload, BIOS, disc switch, fight and any other menu also hide the bar
                // through mode 3 and then forward the click.
                OperateManager2.getInstance().setMode(3);
                if (listener != null) listener.onMenuClick(this, menu, null);
                break;
        }
    }

    private void initView() {
        inflate(getContext(), LayoutRes.operate_bottom_action_btn, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        icon = findViewById(ViewIds.iv);
        label = findViewById(ViewIds.tv);

        // Stays true for every menu except sound and shake, so the others always show slot 0.
        boolean state = true;
        switch (menu) {
            case BOTTOM_SWITCH_DISC:
                iconResIds[0] = DrawableIds.menu_disc;
                labelText = getResources().getString(StringRes.menu_switch_disc);
                break;
            case BOTTOM_EXIT:
                iconResIds[0] = DrawableIds.menu_exit;
                labelText = getResources().getString(StringRes.menu_exit);
                break;
            case BOTTOM_SETTING:
                iconResIds[0] = DrawableIds.menu_setting;
                labelText = getResources().getString(StringRes.menu_setting);
                break;
            case BOTTOM_OPERATE:
                iconResIds[0] = DrawableIds.menu_operate;
                labelText = getResources().getString(StringRes.menu_operate);
                break;
            case BOTTOM_HANDLE:
                iconResIds[0] = DrawableIds.menu_handle_map;
                labelText = getResources().getString(StringRes.handle_map);
                break;
            case BOTTOM_RELOAD:
                iconResIds[0] = DrawableIds.menu_reload;
                labelText = getResources().getString(StringRes.menu_reload);
                break;
            case BOTTOM_BIOS:
                iconResIds[0] = DrawableIds.menu_bios;
                labelText = getResources().getString(StringRes.menu_bios);
                break;
            case BOTTOM_SOUND:
                iconResIds[0] = DrawableIds.menu_sound_open;
                iconResIds[1] = DrawableIds.menu_sound_close;
                labelText = getResources().getString(StringRes.menu_sound);
                // The callback reruns updateIcon with the state the manager reports, which also
                // refreshes the label.
                OperateManager.setSoundListener(enabled -> updateIcon(enabled));
                state = OperateManager.isSoundEnabled();
                break;
            case BOTTOM_SHAKE:
                iconResIds[0] = DrawableIds.menu_shake_open;
                iconResIds[1] = DrawableIds.menu_shake_close;
                labelText = getResources().getString(StringRes.menu_shake);
                OperateManager.setShakeListener(enabled -> updateIcon(enabled));
                state = OperateManager.isShakeEnabled();
                break;
            case BOTTOM_FIGHT:
                iconResIds[0] = DrawableIds.menu_fight;
                labelText = getResources().getString(StringRes.menu_fight);
                break;
        }


        // Applies the starting icon and label before clicks are wired.
        updateIcon(state);

        setOnClickListener(this);
    }

    private void updateIcon(boolean state) {
        // false picks slot 1, the off icon.
        int iconRes = state ? iconResIds[0] : iconResIds[1];

        icon.setImageResource(iconRes);
        // A label set in the manager for this menu overrides the built-in text; it is read again
        // on each icon update.
        if (OperateManager.getMenuLabels() != null && OperateManager.getMenuLabels().containsKey(menu)) {
            label.setText(OperateManager.getMenuLabels().get(menu));
        } else {
            label.setText(labelText);
        }
    }
}

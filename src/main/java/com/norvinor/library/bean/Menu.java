/*
 * Lists the draggable menu entries, each tagged with a group number: 1 for the bottom menu and 2
 * for the quick menu, queried through isBottomMenu and isFastMenu.
 */
package com.norvinor.library.bean;

/**
 * <p>Package:com.norvinor.library.bean</p>
 * <p>ClassName: Menu</p>
 * <p>Description:拖动菜单枚举</p>
 */
public enum Menu {
    /**
     * 底部菜单中的菜单
     */
    BOTTOM_EXIT(1), BOTTOM_RELOAD(1), BOTTOM_SOUND(1), BOTTOM_BIOS(1), BOTTOM_SHAKE(1), BOTTOM_SETTING(1), BOTTOM_OPERATE(1), BOTTOM_HANDLE(1), BOTTOM_SWITCH_DISC(1), BOTTOM_FIGHT(1),
    /**
     * 快捷菜单中的菜单
     */
    FAST_CHEAT(2), FAST_SNAP(2), FAST_SPEED(2), FAST_ORIENTATION(2), FAST_TOUCH(2), FAST_ARCHIVE(2), FAST_SETTING(2), FAST_MEMORY(2), FAST_EXPAND_TO_CUTOUT(2), FAST_TRANSLATE(2);

    /**
     * Every constant uses either 1 or 2, so each one answers true to exactly one of the two
     * queries.
     */
    private int group;

    Menu(int group) {
        this.group = group;
    }

    public boolean isBottomMenu() {
        return group == 1;
    }

    public boolean isFastMenu() {
        return group == 2;
    }
}

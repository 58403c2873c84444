/*
 * Splits a flat menu list into pages with a fixed column count, and shows each page as one
 * horizontal LinearLayout of equally weighted BottomActionBtn buttons. getItemCount sets the page
 * count, and onBindViewHolder fills each page from its slice of the list.
 */
package com.norvinor.library.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.view.BottomActionBtn;

import java.util.List;

public class MenuPageAdapter extends RecyclerView.Adapter<MenuPageAdapter.MenuPageHolder> {

    static class MenuPageHolder extends RecyclerView.ViewHolder {
        public MenuPageHolder(View itemView) {
            super(itemView);
        }
    }

    private int columns;
    private List<Menu> menus;
    private Context context;

    public MenuPageAdapter(int columns, List<Menu> menus) {
        this.columns = columns;
        this.menus = menus;
    }

    @Override
    public void onBindViewHolder(MenuPageHolder holder, int position) {
        LinearLayout linearLayout = (LinearLayout) holder.itemView;
        // Recycled rows still hold the previous page's buttons, so they are cleared first.
        linearLayout.removeAllViews();
        // Page p covers indexes p*columns up to p*columns+columns-1; indexes past the end and
        // null menus are skipped.
        for (int i = position * columns, end = i + columns; i < end; i++) {
            if (i < menus.size()) {
                Menu menu = menus.get(i);
                if (menu != null) {
                    addMenuButton(linearLayout, menu);
                }
            }
        }
    }

    @Override
    public MenuPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The weight sum equals columns and each button has weight 1, so with 4 columns a last
        // page of 2 buttons fills half the width.
        linearLayout.setWeightSum(columns);
        return new MenuPageHolder(linearLayout);
    }

    private void addMenuButton(LinearLayout linearLayout, Menu menu) {
        BottomActionBtn button = new BottomActionBtn(linearLayout.getContext(), menu);
        // Zero width with weight 1 lets the layout split the width by weight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        linearLayout.addView(button, layoutParams);
    }

    /**
     * For example, 10 menus at 4 columns give ceil(2.5) = 3 pages.
     */
    @Override
    public int getItemCount() {
        // Rounds up so a partial last page counts.
        return menus == null ? 0 : (int) Math.ceil(menus.size() * 1.0f / columns);
    }
}

/*
 * A PopupWindow whose content is a layout inflated by name that holds a ListView, exposed through
 * getDropDown so callers can attach an adapter and click handling. It starts non-focusable, not
 * outside-touchable and with a transparent background, and callers may override these after
 * construction.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvenor.common.utils.LayoutUtil;

/**
 * PopuWinow 容器
 */
public class PopupContainer extends PopupWindow {
    private ListView dropDown;

    public PopupContainer(Context ctx, int width, int height) {
        super(width, height);
        initView(ctx);

    }

    public ListView getDropDown() {
        return dropDown;
    }

    private void initView(Context ctx) {
        setFocusable(false);
        setOutsideTouchable(false);
        initContentView(ctx);
    }

    private void initContentView(Context ctx) {
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        int layout = LayoutUtil.getIdByName("tzsdk_popup_container", "layout", ctx);
        View view = LayoutInflater.from(ctx).inflate(layout, null);
        dropDown = view.findViewById(LayoutUtil.getIdByName("list_drop", "id", ctx));
        // Requests a hidden navigation bar with sticky immersive mode while the list is displayed.
        dropDown.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(view);

    }

}

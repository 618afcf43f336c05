/*
 * Shows a loading dialog that fills the window, ignores touches outside it and hides the status
 * and navigation bars, with its layout looked up by resource name when the dialog is created.
 */
package com.ralvenor.common.channel.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralvenor.common.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Activity activity) {
        super(activity, android.R.style.Theme_Dialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window attributes are read and written back unchanged before super.onCreate runs.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        this.getWindow().setAttributes(params);
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);// 点击外部不关闭
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(LayoutUtil.getIdByName("tzpf_loading_dailog", "layout", null), null);
        // Sticky immersive mode keeps both bars hidden; a swipe shows them only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        this.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

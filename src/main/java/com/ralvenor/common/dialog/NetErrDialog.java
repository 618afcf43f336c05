/*
 * Shows a fixed network-error message in the SDK's dialog theme. Back presses and outside taps
 * cannot close it; the net_err_bt button only dismisses it and reports nothing back to the code
 * that opened it.
 */
package com.ralvenor.common.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvenor.common.base.view.BaseDialog;
import com.ralvenor.common.utils.LayoutUtil;

/**
 * Tells the player the SDK server cannot be reached; its button closes it.
 */
public class NetErrDialog extends BaseDialog {

    public NetErrDialog(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(LayoutUtil.getIdByName("tzsdk_net_err_layout", "layout", activity), null);
        setContentView(view);
        setCancelable(false);
        view.findViewById(LayoutUtil.getIdByName("net_err_bt", "id", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

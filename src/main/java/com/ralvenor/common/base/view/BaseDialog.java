package com.ralvenor.common.base.view;

import android.app.Activity;
import android.app.Dialog;

import com.ralvenor.common.utils.LayoutUtil;

/**
 * Dialog owned by the activity that opens it, in the SDK's dialog theme unless one is given.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity) {
        this(activity, LayoutUtil.getIdByName("themeDefaultDialog", "style", activity));
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
    }
}

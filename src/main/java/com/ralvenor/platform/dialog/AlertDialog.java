/*
 * Shows a message dialog with either a confirm and a cancel button or a single acknowledge button,
 * and reports the choice through OnDialogListener. Text given to the constructors or setters is
 * kept in fields and also pushed into the views when they already exist. initView applies whatever
 * was stored when the view is created. show finds the current activity through
 * MyApplication.getCurContext and adds the fragment to that activity's support FragmentManager.
 * showKnow sets the single-button mode before showing, because the mode is read only once, during
 * view creation.
 */
package com.ralvenor.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvenor.platform.application.MyApplication;
import com.ralvenor.platform.utils.ValuesUtils;
import com.tz.sgdmxdy.R;

/**
 * @Description: Alert弹窗
 */
public class AlertDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The listener receives true for a click on btn_login or async, and false for a click on
     * always.
     */
    public interface OnDialogListener {

        /**
         * @param yes 点击确认按钮返回true，否则返回false
         * @Description: 提示框监听
         */
        void onListener(boolean yes);
    }

    /**
     * The message is held here until initView can apply it to mMesTv.
     */
    private CharSequence mMessage;
    /**
     * A null label leaves the text from the layout on that button.
     */
    private String mSure, mCancel, mKnown;
    /**
     * These are assigned in initView and stay null before the view exists, which is why every
     * setter checks them. In isKnow mode mSureTv and mCancelTv are never assigned, and in the
     * other mode mKnownTv is never assigned.
     */
    private TextView mSureTv, mCancelTv, mMesTv, mKnownTv;
    private OnDialogListener onListener;
    /**
     * This is set only by showKnow and read in initView, so it has to be true before the view is
     * created to take effect.
     */
    private boolean isKnow = false; // 是否显示知道了这一个按钮

    /**
     * The framework recreates fragments through this public no-argument constructor.
     */
    public AlertDialog() {
    }

    /**
     * @param message 设置弹窗消息提示
     * @Description: 组合弹框消息
     */
    public AlertDialog(CharSequence message) {
        mMessage = message;
    }

    /**
     * @param message 设置弹窗消息提示
     * @Description: 组合弹框消息
     */
    public AlertDialog(String message) {
        mMessage = message;
    }

    /**
     * @param s 设置弹窗消息内容
     * @return AlertDialog
     * @Description: 设置消息内容
     */
    @SuppressWarnings("UnusedReturnValue")
    public AlertDialog setMessage(String s) {
        // The text is kept for a later initView, and if the dialog is already showing, the visible
        // text changes at once.
        mMessage = s;
        if (mMesTv != null) {
            mMesTv.setText(s); // 消息传递
        }
        return this;
    }

    /**
     * @param s 设置弹窗消息内容
     * @return AlertDialog
     * @Description: 设置消息内容
     */
    @SuppressWarnings("UnusedReturnValue")
    public AlertDialog setMessage(int s) {
        // The resource is resolved to text now, so mMessage always holds text and never an id.
        mMessage = ValuesUtils.getString(s);
        if (mMesTv != null) {
            mMesTv.setText(mMessage); // 消息传递
        }
        return this;
    }

    /**
     * @Description: 设置取消消息内容(单个按钮不用设置)
     */
    public AlertDialog setCancel(String s) {
        mCancel = s;
        if (mCancelTv != null) {
            mCancelTv.setText(s);
        }
        return this;
    }

    /**
     * @Description: 设置取消消息内容(单个按钮不用设置)
     */
    public AlertDialog setCancel(int s) {
        mCancel = ValuesUtils.getString(s);
        if (mCancelTv != null) {
            mCancelTv.setText(mCancel);
        }
        return this;
    }

    /**
     * @param s 确定消息内容
     * @Description: 设置确定消息内容
     */
    public AlertDialog setSure(String s) {
        mSure = s;
        if (mSureTv != null) {
            mSureTv.setText(s);
        }
        return this;
    }

    /**
     * @param s 确定消息内容
     * @Description: 设置确定消息内容
     */
    public AlertDialog setSure(int s) {
        mSure = ValuesUtils.getString(s);
        if (mSureTv != null) {
            mSureTv.setText(mSure);
        }
        return this;
    }

    /**
     * @param s 确定消息内容
     * @Description: 设置确定消息内容
     */
    public AlertDialog setKnown(String s) {
        mKnown = s;
        if (mKnownTv != null) {
            mKnownTv.setText(s);
        }
        return this;
    }

    /**
     * @param s 确定消息内容
     * @Description: 设置确定消息内容
     */
    public AlertDialog setKnown(int s) {
        mKnown = ValuesUtils.getString(s);
        if (mKnownTv != null) {
            mKnownTv.setText(mKnown);
        }
        return this;
    }

    /**
     * @param onListener 点击确认弹窗取消事件(确认按钮返回true，取消按钮返回false)
     * @Description: 设置弹框监听器
     */
    public AlertDialog setOnDialogListener(OnDialogListener onListener) {
        this.onListener = onListener;
        return this;
    }

    /**
     * This switches to the single acknowledge button and then shows the dialog with an empty tag,
     * returning the same result as show.
     */
    public boolean showKnow() {
        isKnow = true;
        return show("");
    }

    /**
     * @Description: 展示弹框
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean show() {
        return show("");
    }

    /**
     * @param tag 可以通过tag标签用于后续隐藏当前弹窗
     * @Description: 展示弹框
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean show(String tag) {
        // Only a FragmentActivity can host the fragment. Any other result returns false and shows
        // nothing.
        Activity activity = (Activity) MyApplication.getCurContext();
        if (activity instanceof FragmentActivity) { // 通过获取当前任务栈的Activity添加弹窗
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // DialogFragment.show commits a fragment transaction, which can throw, for example
            // after the activity has saved its state. That exception becomes a false return.
            try {
                show(fm, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void close() {
        // dismissAllowingStateLoss still works after state has been saved. The checks skip the
        // call when the fragment is detached, already being removed, or not attached to a manager.
        if (!isDetached() && !isRemoving() && getFragmentManager() != null) dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the framework builds the Dialog, for the
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.themeDefaultDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When a container is passed, any child with id btn_log_out is first removed from it.
        // Inflating with attachToRoot false leaves the view for the dialog to take.
        if (container != null) {
            View detect = container.findViewById(com.ralvenor.platform.R.id.btn_log_out);
            if (detect != null) container.removeView(detect);
        }

        View view = inflater.inflate(com.ralvenor.platform.R.layout.notification_action, container, false);
        initView(view);
        return view;
    }

    /**
     * @param view 当前页面布局
     * @Description: 初始化弹框ui
     */
    private void initView(View view) {
        // 设置消息提示
        mMesTv = view.findViewById(com.ralvenor.platform.R.id.bt_ly);
        // Without a message, the text from the layout stays.
        if (mMessage != null) mMesTv.setText(mMessage);

        // In single-button mode btn_next is hidden and async becomes the only button. btn_login
        // and always get no listener, so only async clicks reach onClick.
        if (isKnow) {
            View next = view.findViewById(com.ralvenor.platform.R.id.btn_next);
            next.setVisibility(View.GONE);

            mKnownTv = view.findViewById(com.ralvenor.platform.R.id.async);
            mKnownTv.setVisibility(View.VISIBLE);
            mKnownTv.setOnClickListener(this);

            if (mKnown != null) mKnownTv.setText(mKnown);
        } else {
            // Two-button mode: btn_login confirms and always cancels.
            mSureTv = view.findViewById(com.ralvenor.platform.R.id.btn_login);
            mCancelTv = view.findViewById(com.ralvenor.platform.R.id.always);
            mSureTv.setOnClickListener(this);
            mCancelTv.setOnClickListener(this);

            // 判断确定与取消消息内容是否为空，进行替换
            if (mSure != null) mSureTv.setText(mSure);
            if (mCancel != null) mCancelTv.setText(mCancel);
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog is not cancelable, so the back key and outside touches do not dismiss it.
            // The user has to pick a button, and the listener hears the choice.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            window.setWindowAnimations(0);
        }
        // DialogFragment.onStart is what shows the dialog, so the settings above are applied
        // before it appears.
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismiss. btn_login and async both report true, and always
        // reports false.
        switch (v.getId()) {
            case com.ralvenor.platform.R.id.btn_login:
                if (onListener != null) onListener.onListener(true);
                dismiss();
                break;
            case com.ralvenor.platform.R.id.always:
                if (onListener != null) onListener.onListener(false);
                dismiss();
                break;
            case com.ralvenor.platform.R.id.async:
                if (onListener != null) onListener.onListener(true);
                dismiss();
                break;
            default:
                break;
        }
    }
}

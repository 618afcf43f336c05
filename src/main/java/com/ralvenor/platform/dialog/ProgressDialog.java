/*
 * Shows a loading dialog with an optional message and an optional close button. The constructor
 * picks the layout, which defaults to notification_template_custom_big, and the theme. The layout
 * id is saved in the instance state so a recreated fragment inflates the same layout. The message
 * and the cancelable flag are stored like settings and applied in onCreateView, or right away if
 * the views already exist. A click on the close button forwards to the cancel listener and then
 * calls close.
 */
package com.ralvenor.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralvenor.platform.R;
import com.ralvenor.platform.application.MyApplication;

/**
 * 转圈圈控制器
 */
public class ProgressDialog extends DialogFragment {

    // 关闭按钮
    private ImageButton mClose;
    // 消息实体
    private CharSequence mMessage;
    // 消息id
    private int mMessageResId;
    // 消息显示控制器
    private TextView mTextView;
    // 取消监听
    private DialogInterface.OnCancelListener mListener;
    // 布局id存储键
    private static final String KEY_LAYOUT_RES_ID = "LAYOUT_RES_ID";
    // 布局id
    private int mResid;

    /**
     * setCancelable below replaces DialogFragment's own version without calling super. This flag
     * therefore only drives the visibility of the close button, and the system dialog is made
     * non-cancelable separately in onStart.
     */
    private boolean mCancelable;

    /**
     * 无参构造
     */
    public ProgressDialog() {
        // Zero for both values selects the default layout and the default theme.
        this(0, 0);
    }

    public ProgressDialog(int layout, int theme) {
        // This runs during construction, so setCancelable(false) only records the flag here,
        // because mClose is still null.
        initProgressDialog(layout, theme);
    }

    /**
     * @param theme 弹窗主题
     * @Description: // 初始化(风格切换)
     */
    protected void initProgressDialog(int layout, int theme) {
        // A layout of 0 means the default layout.
        if (layout != 0) mResid = layout;
        else mResid = R.layout.notification_template_custom_big;
        setCancelable(false);
        // A theme of 0 selects themeDefaultDialog.
        if (theme == 0) setStyle(STYLE_NORMAL, com.tz.sgdmxdy.R.style.themeDefaultDialog);
        else setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout id survives recreation. The message, the listener and the cancelable
        // flag go back to their initial values. A saved id of 0 keeps the default chosen by the
        // constructor.
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (id != 0) mResid = id;
        }
    }

    /**
     * 保存布局id
     *
     * @param outState 状态存储
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This is read back in onCreate so the recreated fragment inflates the same layout.
        outState.putInt(KEY_LAYOUT_RES_ID, mResid);
        super.onSaveInstanceState(outState);
    }

    /**
     * @param text 设置消息内容
     * @return ProgressDialog
     */
    public ProgressDialog setMessage(CharSequence text) {
        // A text message is shown only while no resource id has been set, because onCreateView
        // prefers mMessageResId.
        mMessage = text;
        if (mTextView != null) mTextView.setText(text);
        return this;
    }

    public ProgressDialog setMessage(int resId) {
        // A nonzero id wins over any text in onCreateView, in either order. For example,
        // setMessage("Loading") followed by setMessage(id) shows the id's text, and the reverse
        // order also shows the id's text, because mMessageResId stays nonzero.
        mMessageResId = resId;
        if (mTextView != null) mTextView.setText(resId);
        return this;
    }

    /**
     * @param listener 消息取消监听
     * @return ProgressDialog
     */
    public ProgressDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * @Description: 设置弹窗是否可以取消
     */
    public void setCancelable(boolean cancelable) {
        // The flag is always recorded. The close button's visibility changes now only if the view
        // exists; otherwise onCreateView applies the flag.
        mCancelable = cancelable;
        if (mClose == null) {
            return;
        }
        if (cancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
    }

    /**
     * @return 当前dialog是否可以取消 true为可以取消
     */
    public boolean isCancelable() {
        return this.mCancelable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The close button also calls this, with getDialog() as the argument, before the dialog
        // closes.
        if (mListener != null) mListener.onCancel(dialog);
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
     * @Description: 展示弹框(displayDialog.show("yes");)
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean show(String tag) {
        // This follows the same path as AlertDialog.show. A failed commit or a host that is not a
        // FragmentActivity returns false.
        Activity activity = (Activity) MyApplication.getCurContext();
        if (activity instanceof FragmentActivity) { // 通过获取当前任务栈的Activity添加弹窗
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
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
        // Unlike AlertDialog.close, this also skips the dismiss when the host activity is null or
        // finishing.
        if (!isDetached() && !isRemoving() && getFragmentManager() != null && getActivity() != null
                && !getActivity().isFinishing()) dismissAllowingStateLoss();
    }

    /**
     * @param inflater           填充View实例
     * @param container          父容器
     * @param savedInstanceState 状态存储
     * @return 当前弹窗视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // When a container is passed, any child with id search_go_btn is removed from it before
        // inflating.
        if (container != null) {
            View view = container.findViewById(R.id.search_go_btn);
            if (view != null) container.removeView(view);
        }

        View root = inflater.inflate(mResid, container, false);
        // 查找消息控制器
        mTextView = root.findViewById(R.id.search_mag_icon);
        // A click on the close button notifies the cancel listener first and then dismisses
        // through the guarded close.
        mClose = root.findViewById(R.id.search_edit_frame);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialog.this.onCancel(getDialog());
                close();
            }
        });
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
        // The resource id takes priority. With neither an id nor a text set, the layout's text
        // stays.
        if (mMessageResId != 0) {
            mTextView.setText(mMessageResId);
        } else if (mMessage != null) {
            mTextView.setText(mMessage);
        }
        return root;
    }

    /**
     * @Description: 监听dialog启动开始
     */
    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The system dialog is never cancelable, so the close button shown by
            // setCancelable(true) is the only way to cancel.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            WindowManager.LayoutParams params = window.getAttributes();
            //设置对话框的宽和高
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setWindowAnimations(0);
        }
        super.onStart();
    }
}

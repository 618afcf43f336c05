/*
 * Shows a saved-account login screen inside the LoginDialog, lets the user switch accounts from a
 * drop-down, and logs in with the chosen account's stored name and password through
 * AccountPresenter. initView inflates and wires the views, then setAccount loads the stored
 * accounts and fills the header row from the first one. Tapping the pull-down reloads the accounts
 * and toggles a PopupContainer whose list and delete callbacks update the same header views and
 * the shared selectAccountBean. On a successful login the response goes to LoginManager and the
 * dialog closes.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.common.R;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.channel.entity.AccountAdapterListener;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.entity.AccountPopAdapter;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.login.presenter.AccountPresenter;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史账户登录界面
 */
public class LoginHistoryLayout extends BaseLayout {
    private TextView tv_username, tv_time, tv_cy, tv_login_other;
    private ImageView iv_type_icon, iv_pull_down;
    private LinearLayout li_first_data;
    private Button login_bt;
    private AccountPresenter presenter;
    /**
     * Created on the first pull-down tap and reused for every later toggle.
     */
    private PopupContainer accountSelectPop;
    /**
     * The account login_bt uses; it starts as the first stored account and is changed by a list
     * click or by deleting the selected account.
     */
    private AccountBean selectAccountBean;
    /**
     * The adapter is built on this same list instance, so selectAccount clears and refills it in
     * place instead of assigning a new list.
     */
    private List<AccountBean> accountList;
    private AccountPopAdapter accountAdapter;

    private LoginDialog mLoginDialog;

    private View mRootView;


    public LoginHistoryLayout(Context ctx, LoginDialog dialog) {
        super(ctx);
        this.mLoginDialog = dialog;
    }

    @Override
    protected void initView() {
        // The root view is inflated only once, but it is set as the dialog content on every call
        // so the dialog returns to this screen.
        if (mRootView == null) {
            // Layout and view ids are resolved by name at runtime through LayoutUtil rather than
            // through R constants.
            int layoutId = LayoutUtil.getIdByName("tzsdk_login_select_view", "layout", mCtx);
            mRootView = LayoutInflater.from(mCtx).inflate(layoutId, null);
        }
        mLoginDialog.setContentView(mRootView);
        tv_username = mRootView.findViewById(LayoutUtil.getIdByName("tv_username", "id", mCtx));
        tv_time = mRootView.findViewById(LayoutUtil.getIdByName("tv_time", "id", mCtx));
        tv_cy = mRootView.findViewById(LayoutUtil.getIdByName("tv_cy", "id", mCtx));
        li_first_data = mRootView.findViewById(LayoutUtil.getIdByName("li_first_data", "id", mCtx));
        iv_type_icon = mRootView.findViewById(LayoutUtil.getIdByName("iv_type_icon", "id", mCtx));
        iv_pull_down = mRootView.findViewById(LayoutUtil.getIdByName("iv_pull_down", "id", mCtx));

        login_bt = mRootView.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx));
        tv_login_other = mRootView.findViewById(LayoutUtil.getIdByName("tv_login_other", "id", mCtx));

        iv_pull_down.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_login_other.setOnClickListener(this);

        setAccount(tv_username, tv_time, iv_type_icon, tv_cy);
    }

    /**
     * Reads the accounts from file and selects index 0, returning with nothing changed when the
     * result is null. The name is shown masked and the login time in friendly form. The icon is
     * the phone image only when sdkType equals "phone", otherwise the user image, and the cy view
     * is always made visible here.
     */
    public void setAccount(final TextView username, final TextView time, final ImageView type_icon, TextView cy) {
        accountList = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
        if (accountList == null) {
            return;
        }
        selectAccountBean = accountList.get(0);
        username.setText(SDKUtils.maskNumbers(accountList.get(0).getUserName()));
        time.setText(SDKUtils.friendlyTime(accountList.get(0).getLoginTime()));
        cy.setVisibility(View.VISIBLE);
        if (accountList.get(0).getSdkType().equals("phone")) {
            type_icon.setImageDrawable(mCtx.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", mCtx)));
        } else {
            type_icon.setImageDrawable(mCtx.getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", mCtx)));

        }
    }

    /**
     * Reloads the accounts each time, then toggles the popup under the given layout: it is shown
     * if hidden and dismissed if showing. On the first call the popup is built before the toggle.
     */
    public void selectAccount(TextView username, TextView time, ImageView type_icon, TextView cy, LinearLayout layout) {
        List<AccountBean> accounts = AccountUtils.getAccountsFromFile(mLoginDialog.getContext());
        if (accounts == null) {
            return;
        }
        if (accountList == null) {
            accountList = new ArrayList<>();
        } else {
            accountList.clear();
        }
        accountList.addAll(accounts);

        if (accountSelectPop != null) {
            if (!accountSelectPop.isShowing()) {
                accountSelectPop.showAsDropDown(layout);
            } else {
                accountSelectPop.dismiss();
            }
        } else {
            initPopWindows(username, time, type_icon, cy, layout);
            if (!accountSelectPop.isShowing()) {
                accountSelectPop.showAsDropDown(layout);
            } else {
                accountSelectPop.dismiss();
            }
        }
    }

    private void initPopWindows(final TextView username, final TextView time, final ImageView type_icon, final TextView cy, LinearLayout layout) {
        // The popup width is taken from the anchor's current width so the list lines up with the
        // header row.
        accountSelectPop = new PopupContainer(mCtx, layout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable override the false values PopupContainer sets in its
        // constructor.
        accountSelectPop.setFocusable(true);
        //点击外面的控件也可以使得PopUpWindow dimiss
        accountSelectPop.setOutsideTouchable(true);
        // Replaces the transparent ColorDrawable that PopupContainer installs.
        accountSelectPop.setBackgroundDrawable(new BitmapDrawable());
        accountAdapter = new AccountPopAdapter(mCtx, accountList, new AccountAdapterListener() {
            @Override
            public void delete(AccountBean removed) {
                // Only when the deleted account is the current selection does the header fall back
                // to the first entry now in accountList.
                if (TextUtils.equals(selectAccountBean.getUserID(), removed.getUserID())) {
                    selectAccountBean = accountList.get(0);
                    username.setText(SDKUtils.maskNumbers(selectAccountBean.getUserName()));
                    time.setText(SDKUtils.friendlyTime(selectAccountBean.getLoginTime()));
                    if (selectAccountBean.getSdkType().equals("phone")) {
                        type_icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(R.drawable.tzsdk_phone_icon_img));
                    } else {
                        type_icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(R.drawable.tzsdk_user_icon_img));

                    }
                }
                // cy stays visible only when no account in the list has a later login time than
                // the selection. With times 300 and 200, selecting 300 keeps it visible and
                // selecting 200 hides it. Equal times still count as latest.
                boolean isLast = true;
                for (int i = 0; i < accountList.size(); i++) {
                    long loginTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < loginTime) {
                        isLast = false;
                    }
                }
                if (isLast) {
                    cy.setVisibility(View.VISIBLE);
                } else {
                    cy.setVisibility(View.GONE);
                }
            }

            @Override
            public void finish() {
                // finish closes the popup and switches the dialog to the account login screen.
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                mLoginDialog.showAccountLogin();
            }
        });
        // The list view comes from the popup's inflated content.
        ListView dropDown = accountSelectPop.getDropDown();
        dropDown.setAdapter(accountAdapter);
        dropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the row's account becomes the selection and fills
                // the header.
                if (accountSelectPop != null) {
                    accountSelectPop.dismiss();
                }
                selectAccountBean = accountList.get(position);
                username.setText(SDKUtils.maskNumbers(accountList.get(position).getUserName()));
                time.setText(SDKUtils.friendlyTime(accountList.get(position).getLoginTime()));
                if (accountList.get(position).getSdkType().equals("phone")) {
                    type_icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_phone_icon_img", "drawable", mCtx)));
                } else {
                    type_icon.setImageDrawable(mLoginDialog.getContext().getResources().getDrawable(LayoutUtil.getIdByName("tzsdk_user_icon_img", "drawable", mCtx)));
                }

                // Same latest-login check as in delete, run for the clicked account.
                boolean isLast = true;
                for (int i = 0; i < accountList.size(); i++) {
                    long loginTime = accountList.get(i).getLoginTime();
                    if (selectAccountBean.getLoginTime() < loginTime) {
                        isLast = false;
                    }
                }
                if (isLast) {
                    cy.setVisibility(View.VISIBLE);
                } else {
                    cy.setVisibility(View.GONE);
                }
            }
        });
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initPresenter() {
        // The presenter reports back through onPresentSuccess and onPresentError below.
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored fields.
        if (v == iv_pull_down) {
            selectAccount(tv_username, tv_time, iv_type_icon, tv_cy, li_first_data);

        } else if (v == login_bt) {
            // Only accounts whose sdkType contains "account" log in from here; for any other type
            // the tap has no effect.
            if (selectAccountBean.getSdkType().contains("account")) {
                String userName = selectAccountBean.getUserName();
                String password = selectAccountBean.getPassword();
                // The stored name and password go to the presenter, and the result arrives in
                // onPresentSuccess or onPresentError.
                presenter.doLogin(userName, password);

            }
        } else if (v == tv_login_other) {
            mLoginDialog.showAccountLogin();

        }
    }

    @Override
    public void onPresentError(int taskId, String msg) {
        // The message is shown as a toast and the screen stays open for another attempt.
        ToastUtils.showToast(mLoginDialog.getContext(), msg, true);

    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        AccountPresenter.Task.ACCOUNT_LOGIN.ordinal();
        // The response is handed to LoginManager with the dialog's owner activity, then the dialog
        // closes.
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), data);
        mLoginDialog.dismiss();
    }
}

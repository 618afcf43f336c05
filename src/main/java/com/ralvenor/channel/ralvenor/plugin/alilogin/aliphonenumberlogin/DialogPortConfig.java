/*
 * Sets up the one-tap phone-number login page of PhoneNumberAuthHelper as a dialog centred on the
 * screen. The constructor keeps the listener and reads the agreement URLs from the Bundle.
 * configAuthPage then registers a click listener, removes any custom views registered earlier,
 * adds the custom action-bar layout and, last, applies an AuthUIConfig sized from the screen and
 * the current rotation. The click listener sends cancel and back events to the IALiLoginListener
 * and closes the page, warns when login is tapped while the agreement is unchecked, and opens
 * agreement links in a plugin activity.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.qihoo360.replugin.RePlugin;
import com.ralvenor.channel.ralvenor.GameSdk;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields it uses but does not declare (mAuthHelper, mActivity, mContext and the screen-size
 * values) come from BaseUIConfig.
 */
public class DialogPortConfig extends BaseUIConfig {
    private final String TAG = "DialogPortConfig";
    private String mPackageName;
    private IALiLoginListener listener;
    private String register_agreement_url;
    private String privacy_agreement_url;
    private String child_agreement_url;
    /**
     * params must not be null. A missing URL key becomes an empty string, and that empty string is
     * what the builder later receives as the agreement link.
     */
    public DialogPortConfig(Activity context, PhoneNumberAuthHelper mAlicomAuthHelper, IALiLoginListener listener, Bundle params) {
        super(context, mAlicomAuthHelper);
        // Passed to setPackageName below so that protocol intents are built for this app's
        // package.
        mPackageName = context.getPackageName();
        this.listener = listener;
        register_agreement_url = params.getString("register_agreement_url", "");
        privacy_agreement_url = params.getString("privacy_agreement_url", "");
        child_agreement_url = params.getString("child_agreement_url", "");
    }

    @Override
    public void configAuthPage() {
        mAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // An empty or malformed payload falls back to an empty object, so the opt lookups
                // below return their defaults instead of throwing.
                JSONObject jsonObject;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    } else {
                        jsonObject = new JSONObject();
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    case "700000": //用户取消，code为700000
                        if (listener != null) {
                            listener.onCancel();
                        }
                        // Each cancel-style code (700000, 700010, 700011) notifies the listener
                        // first and then closes the page itself.
                        mAuthHelper.quitLoginPage();
                        break;
                    case "700002"://点击授权页一键登录按钮事件，code为700002
                        // isChecked defaults to true, so a payload without it counts as agreed and
                        // no toast is shown.
                        if (!jsonObject.optBoolean("isChecked", true)) {
                            ToastUtils.showToast(mActivity, "请阅读并同意相关协议和政策条款[1001]", true);
                        }
                        break;
                    case "700003"://协议check box状态改变事件,code为700003
                        Log.e(TAG, "checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    case "700004"://协议文本被点击事件,code为700004
                        Log.e(TAG, "点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));

                        // A missing name falls back to a generic title. A missing URL returns from
                        // onClick at once, because there is nothing to open.
                        String prTitle = jsonObject.optString("name", "协议");
                        String prUrl = jsonObject.optString("url", "");
                        if(TextUtils.isEmpty(prUrl)){
                            return;
                        }
                        // The link opens in the SDK plugin's ProtocolActivity through RePlugin,
                        // which receives the url and title as extras.
                        Intent intent = RePlugin.createIntent(GameSdk.SDK_PLUGIN_NAME, "com.ralvenor.common.juhesdk.activity.ProtocolActivity");
                        intent.putExtra("url", prUrl);
                        intent.putExtra("title",prTitle);
                        RePlugin.startActivity(mActivity, intent);

                        break;
                    case "700011": //物理返回键返回，code为700011
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        if (listener != null) {
                            listener.onCancel();
                        }
                        mAuthHelper.quitLoginPage();
                        break;
                    case "700010": //左上角返回按钮返回，code为700010
                        Log.e(TAG, "用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        if (listener != null) {
                            listener.onCancel();
                        }
                        mAuthHelper.quitLoginPage();
                        break;
                    default:
                        break;
                }
            }
        });


        // Clears XML layouts and custom views left from an earlier configuration, so calling
        // configAuthPage again does not stack duplicates.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.removePrivacyAuthRegisterViewConfig();
        mAuthHelper.removePrivacyRegisterXmlConfig();

        // Must run before the offsets are computed, because they read mScreenWidthDp and
        // mScreenHeightDp.
        updateScreenSize();

        int dialogWidth = 305;
        int dialogHeight = 250;
        // 弹窗在屏幕中居中
        int dialogOffsetX = (mScreenWidthDp - dialogWidth) / 2;
        // Integer division centres the dialog. On a 360x640 dp screen, X = (360-305)/2 = 27 and Y
        // = (640-250)/2 = 195. A screen narrower than 305 dp gives a negative X offset.
        int dialogOffsetY = (mScreenHeightDp - dialogHeight)/2;

        // The layout id is looked up by name at runtime, not taken from a compiled R constant.
        int customViewLayoutRes = LayoutUtil.getIdByName("custom_port_dialog_action_bar", "layout", mContext);

        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(customViewLayoutRes, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // 自定义布局无需额外处理
                    }
                })
                .build());


        // Rotations 0 and 180 give portrait and rotations 90 and 270 give landscape, so the page
        // opens the way the device is held at this moment.
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        int orientationAuto = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Android 8.0 上跟随下层Activity的方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            orientationAuto = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // The agreement checkbox starts unchecked (setPrivacyState(false)), which is why a 700002
        // click can arrive with isChecked false. The page-mask tap is also set not to close the
        // dialog.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setStatusBarHidden(true)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                //导航条是否隐藏
                .setNavHidden(true)
                //弹出框模式宽度，单位dp
                .setDialogWidth(dialogWidth)
                //弹出框模式高度，单位dp
                .setDialogHeight(dialogHeight)
                //弹出框模式是否贴边底部
                .setDialogBottom(false)
                //弹出框模式X偏移
                .setDialogOffsetX(dialogOffsetX)
                //弹出框模式Y偏移
                .setDialogOffsetY(dialogOffsetY)
                .setProtocolAction("com.aliqin.mytel.protocolWeb")//设置协议点击触发的Action
                .setPackageName(mPackageName)//设置协议点击获取intent时的包名
                .setWebNavColor(Color.parseColor("#f88b3d"))
                .setWebNavTextSizeDp(18)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                //手机号码Y偏移
                .setNumFieldOffsetY(7)
                //手机掩码字段字体大小
                .setNumberSizeDp(25)
                //手机掩码字段对齐类型
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                //登录按钮文字
                .setLogBtnText("本机号码一键登录")
                //登录按钮宽
                .setLogBtnWidth(275)
                //登录按钮高
                .setLogBtnHeight(30)
                //登录按钮Y偏移
                .setLogBtnOffsetY(47)
                //登录按钮字体
                .setLogBtnTextSizeDp(15)
                //登录按钮背景
                .setLogBtnBackgroundPath("tzpf_orange_btn_style")
                //登录按钮的左右边距
                .setLogBtnMarginLeftAndRight(15)
                //协议显示的前缀
                .setPrivacyBefore("已阅读并同意")
                //开发者协议名称 和 开发者协议url
                .setAppPrivacyOne("《用户协议》", register_agreement_url)
                //开发者协议名称 和 开发者协议url
                .setAppPrivacyTwo("《隐私政策》", privacy_agreement_url)
                //协议文字颜色和协议名称颜色
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#f88b3d"))
                .setPrivacyConectTexts(new String[]{"及", "、", "、", "、", "及"})
                .setPrivacyOperatorIndex(2)
                //协议勾选框是否默认勾选
                .setPrivacyState(false)
                .setPrivacyOffsetY(92)
                .setPrivacyTextSize(10)
                .setProtocolGravity(Gravity.LEFT)
                .protocolNameUseUnderLine(true)
                .setUncheckedImgPath("tzsdk_checkbox_off_img")
                .setCheckedImgPath("tzsdk_checkbox_on_img")
                .setSwitchAccHidden(false)
                .setSwitchAccText("其他登录方式")
                .setSwitchAccTextColor(Color.parseColor("#f88b3d"))
                .setSwitchOffsetY(140)
                .setSwitchAccTextSize(12)
                .setSloganHidden(true)
                .setLogBtnToastHidden(true)
                .setTapAuthPageMaskClosePage(false)
                .setScreenOrientation(orientationAuto);

        // Applied last, after the click listener and the XML layout have been registered.
        mAuthHelper.setAuthUIConfig(builder.create());

    }
}

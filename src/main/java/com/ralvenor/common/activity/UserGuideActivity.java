/*
 * Full-screen gate that makes the user accept the user agreement before the game's main activity
 * is started. If a stored agreement flag is set, it launches right away. Otherwise it fetches the
 * agreement config with the app and channel ids and shows it in a UserGuideDialog on the main
 * thread. Consent stores the flag and launches; refusal ends the process. A failed fetch still
 * launches if the flag is already set, and otherwise shows a network error dialog whose dismissal
 * ends the process. The main activity class name comes from the TZ_MAIN_ACTIVITY meta-data entry.
 */
package com.ralvenor.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ralvenor.common.base.config.LogAction;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.model.UserGuideConfigModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.dialog.NetErrDialog;
import com.ralvenor.common.dialog.UserGuideDialog;
import com.ralvenor.common.plugin.TzAdSdk;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AppUtils;
import com.ralvenor.common.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGuideActivity extends Activity {

    // 沉浸式全屏
    private final int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Short-edges cutout mode exists only from Android P (API 28), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
        // 创建一个水平方向的线性布局
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER);
        // An empty white layout is the only content; everything the user interacts with comes from
        // the dialogs.
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //查询接口，是不是已经同意过用户协议了
        if (SDKDataConfig.getIsAgrreeGuide(UserGuideActivity.this)) {
            //直接进入游戏
            userGotoGameView();
            // Returning here skips the network request for a user who has already agreed.
            return;
        }

        //天纵用户协议
        HashMap<String, String> map = new HashMap<>();
        map.put("app_id", SDKDataConfig.getTzAppid(UserGuideActivity.this));
        map.put("channel_id", SDKDataConfig.getTzChannelid(UserGuideActivity.this));
        new UserGuideConfigModel(map, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                try {
                    JSONObject finalJson = new JSONObject(data.getData());
                    // The response data must hold a "config" object; its JSON text is handed to
                    // the dialog, and a missing or malformed one is routed to onFail with code -1.
                    JSONObject configJson = finalJson.getJSONObject("config");
                    String config = configJson.toString();
                    // Posting to the main looper builds and shows the dialog on the UI thread,
                    // whichever thread delivers this callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new UserGuideDialog(UserGuideActivity.this, config, new UserGuideDialog.onConsentListener() {
                                @Override
                                public void gotoGameView() {
                                    //设置标记
                                    SDKDataConfig.setIsAgrreeGuide(UserGuideActivity.this, true);
                                    //同意了协议，进入游戏
                                    userGotoGameView();
                                }

                                @Override
                                public void exitGame() {
                                    //不同意协议，退出游戏
                                    userExitGame();
                                }
                            }
                            ).show();
                            //日志上报
                            TZHttpManager.getInstance().sdkLog(UserGuideActivity.this, LogAction.OPEN_USER_GUIDE, "");
                        }
                    });

                } catch (JSONException e) {
                    onFail(-1, e.getMessage());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Rechecks the stored flag so that a user who already agreed is not stopped by a
                // network or parse failure.
                if (SDKDataConfig.getIsAgrreeGuide(UserGuideActivity.this)) {
                    //直接进入游戏
                    userGotoGameView();
                    return;
                }
                TZHttpManager.getInstance().sdkLog(UserGuideActivity.this, LogAction.OPEN_USER_HTTP_FAIL, "");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {


                        NetErrDialog dialog = new NetErrDialog(UserGuideActivity.this);
                        dialog.show();
                        // Any dismissal of the error dialog leads to userExitGame.
                        dialog.setOnDismissListener(dialog1 -> userExitGame()
                        );
                    }
                });
            }
        }).executeTask();
    }

    private void userGotoGameView() {
        //直接进入游戏
        String metaInfo = AppUtils.getMetaInfo(this, "TZ_MAIN_ACTIVITY");
        // The value must be a fully qualified activity class name for Class.forName below.
        LogUtils.d("main activity:" + metaInfo);
        try {
            Class<?> mainClazz = Class.forName(metaInfo);
            Intent intent = new Intent(UserGuideActivity.this, mainClazz);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            LogUtils.e(e.getMessage());
            // An unknown class name is only logged, and this screen closes without starting
            // anything.
            finish();
        }
    }

    private void userExitGame() {
        //退出游戏
        finish();
        // finish() alone would leave the process running; System.exit(0) then ends it at once.
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the launcher's resume event to the ad SDK each time this screen comes back to the
        // front.
        TzAdSdk.getInstance().onLauncherResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags on every focus change, such as when a dialog takes or
        // returns focus, because the system can clear them.
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

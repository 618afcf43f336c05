/*
 * Sets up a full-screen game activity: onCreate prepares the window, inflates the layout named by
 * getLayoutId, then calls initViews, so a subclass's view lookups run inside super.onCreate. The
 * system bars are hidden on every resume and whenever the soft keyboard closes, and shown again
 * while the keyboard is open. Each lifecycle, new-intent, activity-result and permission callback
 * first calls super, then passes the same arguments to the TZGamePlatform singleton. The back key
 * is taken over so the user is asked before the game exits.
 */
package com.ralvenor.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvenor.platform.utils.AndroidBug5497Workaround2;
import com.ralvenor.platform.widget.KeyboardStateObserver;
import com.ralvenor.tzlibrary.View.MyBridgeWebView;

public abstract class BaseActivity extends Activity {

    /**
     * Static, so every instance shares one web view reference; a subclass assigns it in initViews
     * and may set it back to null.
     */
    protected static MyBridgeWebView myWebview;
    /**
     * Cutout height passed on to the page; it stays 0 until a subclass stores a measured value.
     */
    protected int notch_height = 0;
    protected ImageView loadIng;
    public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99;
    /**
     * Decor view height, recorded each time the bars are hidden. View.getHeight returns 0 before
     * the first layout pass, so a call made that early records 0.
     */
    public int scrHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This must run before initViews, because the findViewById calls there need the inflated
        // layout.
        setContentView(getLayoutId());
        //判断全面屏黑边切换状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The secure setting defaults to 0, so a device that lacks this key takes the
            // full-screen branch.
            int mIsNotchSwitchOpen = Settings.Secure.getInt(this.getContentResolver(), "display_notch_status", 0);
            if (mIsNotchSwitchOpen == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp1 = getWindow().getAttributes();
                // Lets content extend into the display cutout on the short edges while the window
                // is full screen.
                lp1.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp1);
            }
        }
        initViews();
    }

    public abstract int getLayoutId();

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            View decorView = getWindow().getDecorView();
            // In sticky immersive mode, bars the user swipes in show only briefly and then hide
            // again, without clearing these flags.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            scrHeight = decorView.getHeight();
        }
    }

    protected void showMenu() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            return;
        }
        View decorView = getWindow().getDecorView();
        // View.VISIBLE equals 0, so this clears every system UI flag that hideBottomUIMenu set,
        // and the bars come back.
        decorView.setSystemUiVisibility(View.VISIBLE);
    }

    protected void keyboardListener() {
        // When the keyboard opens, the bars are shown; when it closes, they are hidden. In both
        // cases AndroidBug5497Workaround2 then recomputes the content height, after the bar
        // change.
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                showMenu();
                AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
            }

            @Override
            public void onKeyboardHide() {
                hideBottomUIMenu();
                AndroidBug5497Workaround2.getInstance(BaseActivity.this).possiblyResizeChildOfContent();
            }
        });
    }

    // Returns true when the view is clicked again within 1.5 seconds
    protected boolean isFastMultiClick(View v) {
        if (v == null)
            return false;
        // The last click time is stored on the view itself under a tag id, so each view keeps its
        // own timer and the first call on a view returns false. Example: calls at 1000 ms and 2200
        // ms differ by 1200 ms, which is under 1500, so the second call returns true. The tag is
        // overwritten on every call, so a third call at 3900 ms is compared with 2200 ms and
        // returns false.
        Long prevTime = (Long) v.getTag(com.tz.sgdmxdy.R.id.view_fast_multi_click);
        v.setTag(com.tz.sgdmxdy.R.id.view_fast_multi_click, System.currentTimeMillis());
        if (prevTime != null) {
            if ((System.currentTimeMillis() - prevTime) < 1500) {
                return true;
            }
        }
        return false;
    }

    public abstract void initViews();

    @Override
    public void onStart() {
        super.onStart();
        TZGamePlatform.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TZGamePlatform.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from hiding the bars is discarded, so the platform still receives
        // onResume.
        try{
            hideBottomUIMenu();
        }catch (Exception e){

        }

        TZGamePlatform.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TZGamePlatform.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TZGamePlatform.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TZGamePlatform.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TZGamePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TZGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TZGamePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // When the platform supplies its own exit dialog, it replaces the local one.
            if (TZGamePlatform.getInstance().hasExitGameDialog()) {
                TZGamePlatform.getInstance().showExitGameDialog(this);
                return false;
            }
            // Local confirmation dialog asking whether to exit the game; Cancel only closes the
            // dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否退出游戏？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //退出游戏,返回手机主界面
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            // Exiting first sends the user to the home screen, then System.exit
                            // ends the whole process.
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            System.exit(0);
                        }
                    }).create();
            alertDialog.show();
        }
        // Returns false for every key, back included, and never calls super.onKeyDown.
        return false;
    }
}

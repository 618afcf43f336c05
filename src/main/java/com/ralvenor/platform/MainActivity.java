/*
 * Hosts the game's web page and connects it to the TZGamePlatform SDK. When the SDK finishes init,
 * the page address is read from the config's app_info.login_url, app and device query parameters
 * are appended, and the page is loaded. The page sends JSON actions through the bridge to
 * DataListener, which starts SDK login, payment and role reports, or handles copy, cache clearing
 * and exit locally. A successful login is turned into a JSON payload by doLogin and injected into
 * a JavaScript function the page named earlier, so the page's gameLogin action must arrive before
 * any result can reach it. Three fields tie these paths together: loginResultMsg caches the last
 * login, loadErrorMsg keeps the splash shown after a load error, and timer drives a retry poll.
 */
package com.ralvenor.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.platform.application.MyApplication;
import com.ralvenor.platform.utils.ISBangs;
import com.ralvenor.platform.utils.SystemUtil;
import com.ralvenor.platform.utils.ToastUtils;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ralvenor.tzlibrary.webview.CacheManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends WebviewExtend implements IMyBridgeWebViewListener, IMyWebViewListener, SystemUtil.IImgSaveLisener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Accepts only dotted identifiers, for example "game.onLogin"; a value such as "alert(1)"
     * fails because parentheses are not allowed. doLogin splices only a matching name into the
     * script it runs.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("^[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*$");
    /**
     * Empty until onInitResult reads login_url from the SDK config; every later load starts from
     * this value.
     */
    private static String GAME_URL = "";
    private String loadErrorMsg;
    /**
     * Holds the raw message of the last login with state 1; an empty string means no login is
     * cached. onLogOut clears it.
     */
    private String loginResultMsg = "";
    /**
     * Null until the page sends gameLogin or gameLoginNoCache; until then doLogin builds its
     * payload but injects nothing.
     */
    private String loginCallbackFunName;
    private RelativeLayout errorShow;
    private FrameLayout webSplash;
    /**
     * Non-null only while the access-denied poll is running; the handler and onDestroy cancel it
     * and set it back to null.
     */
    private Timer timer;

    @Override
    public int getLayoutId() {
        return R.layout.custom_dialog;
    }

    @Override
    public void initViews() {
        // BaseActivity.onCreate calls this after inflating the layout, so these views exist before
        // the rest of MainActivity.onCreate runs. This also fills the shared static web view
        // field.
        MyApplication.curContext = this;
        webSplash = findViewById(com.tz.sgdmxdy.R.id.web_splash);
        myWebview = findViewById(com.tz.sgdmxdy.R.id.webview);
        errorShow = findViewById(com.tz.sgdmxdy.R.id.web_error_ll);
        loadIng = findViewById(R.id.notification_background);
        errorShow.setVisibility(View.INVISIBLE);
        myWebview.setiMyBridgeWebViewListener(this);
        myWebview.getSettings().setJavaScriptEnabled(true);
        // Retry: shows the splash again, hides the error panel and reloads whatever page the web
        // view last had.
        findViewById(com.tz.sgdmxdy.R.id.web_error_text).setOnClickListener(v -> {
            webSplash.setVisibility(View.VISIBLE);
            errorShow.setVisibility(View.INVISIBLE);
            myWebview.reload();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        keyboardListener();

        ImgValues.readAssetsTxt(this);

        // notch_height stays 0 until this callback runs; loadWebUrl and doLogin read whatever
        // value it holds at the moment they run.
        ISBangs.nochHeight(this, height -> {
            notch_height = height;
        });

        TZGamePlatform.getInstance().onCreate(this, savedInstanceState);

        // Init comes after the platform's onCreate; the page is loaded only from the init
        // callback.
        TZGamePlatform.getInstance().init(this, null, new TZGameGlobalListener() {
            @Override
            public void onInitResult(int state, String msg) {
                Log.d(TAG, "onInitResult state=" + state + ", msg=" + msg);
                try {
                    // Runs whatever state init reports. If app_info is missing, optJSONObject
                    // returns null, the next call throws, the catch logs it, and no page is
                    // loaded.
                    String yxCfg = TZGamePlatform.getInstance().getYxCfg();
                    Log.d(TAG, "onInitResult cfg: " + new JSONObject(yxCfg));
                    GAME_URL = new JSONObject(yxCfg).optJSONObject("app_info").optString("login_url");
                    Log.d(TAG, "onInitResult GAME_URL: " + GAME_URL);
                    loadWebUrl(true);
                }catch (Exception e){
                    Log.e(TAG, "onInitResult error = " + e.getMessage());
                }
            }

            @Override
            public void onLoginResult(int state, String msg) {
                // doLogin runs before the message is cached, so a later gameLogin from the page
                // can replay this result without a new SDK login.
                if (state == 1) {
                    doLogin(msg);
                    loginResultMsg = msg;
                }
            }

            @Override
            public void onPayResult(int code, String msg) {
                Log.d(TAG, "onPayResult code=" + code + ", msg=" + msg);
                try {
                    // Shows the msg field of the pay result; a missing field shows an empty toast,
                    // and text that is not JSON is silently ignored.
                    JSONObject jb = new JSONObject(msg);
                    ToastUtils.show(jb.optString("msg"));
                } catch (Exception e) { }
            }

            @Override
            public void onLogOut() {
                Log.d(TAG, "onLogOut");
                // Dropping the cached login makes the next gameLogin ask the SDK again; the page
                // reloads without the splash.
                loginResultMsg = "";
                loadWebUrl(false);
            }

            @Override
            public void doExitGame() {
                Log.d(TAG, "doExitGame");
            }
        });

    }

    private void doLogin(String msg){
        try {
            // The payload has these keys: app_id, channel_id, uuid, login_data (user_id, token and
            // is_new from the SDK message), system_info, and the app_info and channel_info objects
            // copied from the SDK config.
            JSONObject loginResultJB = new JSONObject(msg);
            JSONObject callBackJB = new JSONObject();
            callBackJB.put("app_id", SDKDataConfig.getTzAppid(this));
            callBackJB.put("channel_id", SDKDataConfig.getTzChannelid(this));
            callBackJB.put("uuid", DeviceUtils.getUUID(this));
            JSONObject loginDataJB = new JSONObject();
            loginDataJB.put("user_id", loginResultJB.optString("user_id"));
            loginDataJB.put("token", loginResultJB.optString("token"));
            loginDataJB.put("is_new", loginResultJB.optInt("is_new"));
            callBackJB.put("login_data", loginDataJB);

            JSONObject systemInfoJB = new JSONObject();
            systemInfoJB.put("phone_model", SystemUtil.getSystemModel());
            systemInfoJB.put("system_version", SystemUtil.getSystemVersion());
            systemInfoJB.put("phone_brand", SystemUtil.getDeviceBrand());
            String cpuName = SystemUtil.getCpuName();
            if (TextUtils.isEmpty(cpuName)) {
                systemInfoJB.put("phone_cpu", "");
            } else {
                // Spaces are removed from the CPU name, so "Some Cpu 8" becomes "SomeCpu8"; the
                // same rule applies in loadWebUrl.
                cpuName = cpuName.replaceAll(" ", "");
                systemInfoJB.put("phone_cpu", cpuName);
            }
            systemInfoJB.put("notch_height", notch_height);
            systemInfoJB.put("bottom_height", 0);
            callBackJB.put("system_info", systemInfoJB);

            JSONObject cfgJB = new JSONObject(TZGamePlatform.getInstance().getYxCfg());
            callBackJB.put("app_info", cfgJB.optJSONObject("app_info"));
            Log.d(TAG, "onLoginResult app_info: " + cfgJB.optJSONObject("app_info"));
            callBackJB.put("channel_info", cfgJB.optJSONObject("channel_info"));
            Log.d(TAG, "onLoginResult channel_info: " + cfgJB.optJSONObject("channel_info"));
            // quote turns the JSON text into a JavaScript string literal, so the callback receives
            // one string argument that it must parse itself.
            String paramString = JSONObject.quote(callBackJB.toString());
            if (loginCallbackFunName == null || !JS_FUNCTION_NAME.matcher(loginCallbackFunName).matches()) {
                Log.e(TAG, "onLoginResult invalid callback function name");
                return;
            }
            myWebview.loadUrl("javascript:" + loginCallbackFunName + "(" + paramString + ")");
            Log.d(TAG, "onLoginResult callBackJB = " + callBackJB);
        }catch (JSONException e){
            Log.e(TAG, "onLoginResult error = " + e.getMessage());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only calls super, which passes the result on to TZGamePlatform.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void loadErrorListener(String msg) {
        // Each error report first clears any earlier error, so only access-denied leaves
        // loadErrorMsg set.
        loadErrorMsg = "";
        if (!TextUtils.isEmpty(msg) && (msg.equals("net::ERR_INTERNET_DISCONNECTED") || msg.equals("net::ERR_CONNECTION_ABORTED"))) {
            int status = errorShow.getVisibility();
            // When the error panel is already showing, the method returns here.
            if (status == View.VISIBLE) {
                return;
            }
            errorShow.setVisibility(View.VISIBLE);
        }

        // Access-denied starts a once-per-second poll; while one is running no second one starts.
        if (msg.equals("net::ERR_NETWORK_ACCESS_DENIED")) {
            // A non-empty loadErrorMsg keeps loadFinish from hiding the splash until a successful
            // ping clears it.
            loadErrorMsg = msg;
            if(timer == null) {
                timer = new Timer();
                // First tick after 1 s, then one every second.
                timer.schedule(new PollTask(), 1000, 1000);
            }
        }
    }

    /**
     * Bound to the main looper, so the web view reload, which must run on the UI thread, happens
     * there even though the ticks come from the Timer thread. A failed ping leaves the poll
     * running for the next tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (SystemUtil.ping()) {
                loadErrorMsg = "";//清空加载错误，返回后直接刷新界面
                if (timer != null)
                    timer.cancel();
                timer = null;
                myWebview.reload();
            }
        }
    };

    class PollTask extends TimerTask {
        public void run() {
            // Runs on the Timer's own thread and only posts a message; the handler does not read
            // what or obj.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.obj = "";
            message.sendToTarget();
        }
    }

    @Override
    public void loadFinish(String url) {
        Log.d(TAG, "loadFinish url = " + url);
        // After an access-denied error, the splash stays up over the failed page.
        if (TextUtils.isEmpty(loadErrorMsg)) {
            webSplash.setVisibility(View.GONE);
        }
    }

    @Override
    public void LogListener(String msg) {

    }

    @Override
    public void ToastListener(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void DataListener(String data) {
        Log.d(TAG, "DataListener data = " + data);
        try {
            // Expected message shape: action, data, and for the login actions callbackFunName.
            // params is data as text, which is the JSON form when data is an object; paramsJB is
            // null unless data is an object.
            JSONObject jsonObject = new JSONObject(data);
            final String action = jsonObject.optString("action", "");
            final String params = jsonObject.optString("data", "");
            JSONObject paramsJB =  jsonObject.optJSONObject("data");
            switch (action) {
                case "gameLogin":
                    // Stores the callback first so that doLogin, whether run now from the cache or
                    // later from onLoginResult, can use it.
                    loginCallbackFunName = jsonObject.optString("callbackFunName", "");
                    if(!TextUtils.isEmpty(loginResultMsg)){
                        doLogin(loginResultMsg);
                    }else {
                        TZGamePlatform.getInstance().login(this);
                    }
                    break;
                case "pay":
                    if (!TextUtils.isEmpty(params)) {
                        TZGamePlatform.getInstance().pay(this, params);
                    }else {
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                case "reportData":
                    Log.d(TAG, "DataListener reportData = " + params);
                    break;
                case "reportRoleInfo":
                    if(paramsJB != null){
                        // optInt returns 0 when is_reg is missing, so a report without it counts
                        // as entering the game; values other than 0 and 1 are ignored.
                        if(paramsJB.optInt("is_reg") == 1){
                            TZGamePlatform.getInstance().createRole(getRoleInfo(paramsJB));
                        }else if(paramsJB.optInt("is_reg") == 0){
                            TZGamePlatform.getInstance().enterGame(getRoleInfo(paramsJB));
                        }
                    }
                    break;
                case "roleUpgrade":
                    if(paramsJB != null){
                        TZGamePlatform.getInstance().roleUpGrade(getRoleInfo(paramsJB));
                    }
                    break;
                case "exitLogin":
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    System.exit(0);
                    break;
                case "deleteFileCache":
                    CacheManager.getInstance().clearDiskCache();
                    break;
                case "gameLoginNoCache":
                    // Sets the callback like gameLogin but always asks the SDK, skipping any
                    // cached login.
                    loginCallbackFunName = jsonObject.optString("callbackFunName", "");
                    TZGamePlatform.getInstance().login(this);
                    break;
                case "switchAccount":
                    TZGamePlatform.getInstance().logout(this);
                    break;
                case "actionCopy":
                    if (!TextUtils.isEmpty(params)) {
                        saveDataToClip(params);
                    }else{
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                // Has no break, so openCustomer falls through and sends its params to tzEvent,
                // just like openWJX.
                case "openCustomer":

                case"openWJX":
                    if (!TextUtils.isEmpty(params)) {
                        TZGamePlatform.getInstance().tzEvent(params);
                    }else{
                        Log.e(TAG, "DataListener " + action + " params is empty");
                    }
                    break;
                default:
                    break;
            }
        }catch (JSONException e){
            // Data that is not valid JSON is only printed; no action runs.
            e.printStackTrace();
        }
    }

    private Map<String, Object> getRoleInfo(JSONObject par){
        // Renames page keys to SDK keys: user_id to uid, role_nick to role_name, level to
        // role_level. Every value is a string, and a missing key gives an empty string.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", par.optString("user_id"));
        map.put("server_id", par.optString("server_id"));
        map.put("server_name", par.optString("server_name"));
        map.put("role_id", par.optString("role_id"));
        map.put("role_name", par.optString("role_nick"));
        map.put("role_level", par.optString("level"));
        map.put("vip_level", par.optString("vip_level"));
        map.put("create_role_time", par.optString("create_role_time"));
        map.put("has_gold", par.optString("has_gold"));
        return map;
    }

    protected void saveDataToClip(String text) {
        ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(clipData);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and removing queued handler messages stops a pending tick from
        // reloading the web view after destroyWebView has set it to null.
        if (timer != null)
            timer.cancel();
        handler.removeCallbacksAndMessages(null);
        destroyWebView();

    }

    private void loadWebUrl(boolean showSplash) {
        // Clearing the error lets loadFinish hide the splash once this load completes.
        loadErrorMsg = "";
        // Each load builds its URL from GAME_URL, the config's login_url, which stays as it is.
        Uri.Builder uriBuilder = Uri.parse(GAME_URL).buildUpon();
        // The timestamp makes the address different on every load. The parameters are appended
        // after any query login_url already has, in this order, with Uri.Builder encoding each
        // value.
        uriBuilder.appendQueryParameter("v", String.valueOf(System.currentTimeMillis()));
        uriBuilder.appendQueryParameter("platform", "android");
        uriBuilder.appendQueryParameter("app_id", SDKDataConfig.getTzAppid(this));
        uriBuilder.appendQueryParameter("channel_id", SDKDataConfig.getTzChannelid(this));
        uriBuilder.appendQueryParameter("notch_height", String.valueOf(notch_height));
        uriBuilder.appendQueryParameter("bottom_height", "0");
        uriBuilder.appendQueryParameter("uuid", DeviceUtils.getUUID(this));
        uriBuilder.appendQueryParameter("phone_model", SystemUtil.getSystemModel());
        uriBuilder.appendQueryParameter("sys_ver", SystemUtil.getSystemVersion());
        uriBuilder.appendQueryParameter("tz_kefu_qq", "onLine");
        String cpuName = SystemUtil.getCpuName();
        if (TextUtils.isEmpty(cpuName)) {
            uriBuilder.appendQueryParameter("cpu_name", "");
        } else {
            cpuName = cpuName.replaceAll(" ", "");
            uriBuilder.appendQueryParameter("cpu_name", cpuName);
        }
        String webUrl = uriBuilder.toString();
        Log.d(TAG, "loadWebUrl webUrl = " + webUrl);
        if (showSplash)
            webSplash.setVisibility(View.VISIBLE);
        myWebview.loadUrl(webUrl);
    }

    /**
     * Empties the page, its history and the cache before dropping the static reference.
     * pauseTimers applies to every WebView in the process, not only this one.
     */
    public void destroyWebView() {
        if (myWebview != null) {
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview = null;
        }
    }

    @Override
    public void savePath(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        // A media-scanner broadcast for the saved file, followed by a toast saying the account and
        // password screenshot was saved to the gallery. An empty path skips both.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+path));
        sendBroadcast(intent);
        ToastUtils.showSafely("账号密码已截屏保存到相册!");
    }
}

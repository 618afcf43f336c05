/*
 * Bridges the host's ChannelApi to an aggregate SDK plugin loaded through RePlugin, calling its
 * JuheSdk object by reflection and receiving its callbacks through a dynamic proxy. A single
 * lazily created instance holds the plugin object, the game listener and activity from init, the
 * channel resolved in applicationOnCreate, and the logged-in user ID and token.
 * applicationOnCreate must resolve a channel first: most forwarding methods return early, or
 * return "" or false, while channel is null. Plugin callbacks go through JhSdkListenerProxy to the
 * stored listener. ProxyGameGlobalListener turns a channel login into jhLogin, whose
 * GameLoginCallback stores the session, and turns a logout into jhLogout, which clears it. init
 * also asks the server whether a newer plugin exists and installs a downloaded one only after its
 * MD5 matches.
 */
package com.ralvenor.common.juhesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.qihoo360.replugin.RePlugin;
import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.model.HotfixCheckModel;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.AddictionManager;
import com.ralvenor.common.juhesdk.module.login.JuheLoginManager;
import com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin.AppUtils;
import com.ralvenor.common.utils.ChannelUtils;
import com.ralvenor.common.utils.FileDownloadManager;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.TZGamePlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ralvenor.common.juhesdk.LogAction.JH_PLUGIN_NEED_UPDATE;
import static com.ralvenor.common.juhesdk.LogAction.JH_PLUGIN_NO_NEED_UPDATE;
import static com.ralvenor.common.juhesdk.LogAction.JH_PLUGIN_UPDATE_FAIL;
import static com.ralvenor.common.juhesdk.LogAction.JH_PLUGIN_UPDATE_SUCCESS;
import static com.ralvenor.common.juhesdk.LogAction.JH_PLUGIN_VERSION_CHECK;

/**
 * 聚合SDK渠道实现，通过RePlugin反射调用聚合SDK插件的接口
 */

public class GameSdk implements ChannelApi {

    /**
     * Set once in applicationOnCreate; while it is null, most methods below do nothing.
     */
    private ChannelApi channel;
    /**
     * Set by init; JhSdkListenerProxy reads this field directly on every plugin callback.
     */
    private TZGameGlobalListener tzGameGlobalListener;
    /**
     * Set by init; GameLoginCallback opens RealNameDialog on it.
     */
    private Activity activity;
    /**
     * 0 when no user is logged in: jhLogout resets it to 0, and GameLoginCallback sets it from the
     * login response.
     */
    private long userID;
    private String token;

    /**
     * Receiver for every reflective instance call on the plugin's JuheSdk; it is assigned once, in
     * the constructor.
     */
    private Object juSdkPlugin = null;

    public static final String JUHE_SDK_PLUGIN_NAME = "com.ralvenor.juhesdk";

    /**
     * Holder idiom: the JVM initialises LazyHolder, and so builds the instance, only on the first
     * getInstance call, and class initialisation guarantees this happens once even with concurrent
     * callers.
     */
    private static class LazyHolder {
        private static final GameSdk INSTANCE = new GameSdk();
    }

    public static GameSdk getInstance() {
        return LazyHolder.INSTANCE;
    }

    public Object getJuSdkPlugin() {
        return juSdkPlugin;
    }

    /**
     * 初始化配置数据，方便调用
     */
    private final HashMap<String, Object> initArgs = new HashMap<>();

    /**
     * Runs once, when LazyHolder is first initialised. It asks RePlugin for the plugin's context
     * and then reflectively calls the static JuheSdk.getInstance (null target, no arguments),
     * keeping the result as juSdkPlugin.
     */
    private GameSdk() {


        RePlugin.fetchContext(JUHE_SDK_PLUGIN_NAME);
        juSdkPlugin = ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, null, "com.ralvenor.juhesdk.JuheSdk", "getInstance", null, null);

    }

    // 供同包回调类访问渠道实现
    ChannelApi getChannel() {
        // null until applicationOnCreate resolves a channel.
        return channel;
    }

    public Context getAppContext() {
        return TZGamePlatform.getInstance().getAppContext();
    }

    /**
     * The activity the game initialised the SDK with; SDK dialogs open on it.
     */
    public Activity getActivity() {
        return activity;
    }

    public TZGameGlobalListener getTzGameGlobalListener() {
        return tzGameGlobalListener;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 聚合登录：用渠道登录结果换取聚合用户
     */
    public void jhLogin(HashMap<String, String> params) {
        // Logs the start of the aggregate login, then sends the channel credentials; each call
        // gets a new GameLoginCallback bound to this instance.
        TZHttpManager.getInstance().sdkLog(getAppContext(), LogAction.JH_LOGIN, "");
        JuheLoginManager.getInstance().login(params, new GameLoginCallback(this));
    }

    /**
     * 渠道注销后结束聚合登录状态
     */
    public void jhLogout() {
        // Stops the addiction task first, then clears the session in both Global and this object;
        // userID goes back to 0, the same value optLong gives a login response that has no
        // user_id.
        AddictionManager.getInstance().stopAddictionTask();
        Global.getInstance().setIsLogin(false);
        Global.getInstance().setUserID(null);
        Global.getInstance().setToken(null);
        setUserID(0);
        setToken(null);
    }

    /**
     * 热更
     *
     * @param activity 上下文
     */
    private void hotfixCheck(Activity activity) {
        LogUtils.d("请求热更接口");

        HashMap<String, String> params = new HashMap<>();
        // Request parameters: main_ver is the host app's version code, and plug_info is a JSON
        // object mapping "juhesdk" to the installed plugin version.
        params.put("main_ver", String.valueOf(AppUtils.getVersionCode(activity)));
        JSONObject plugInfo = new JSONObject();
        try {
            plugInfo.put("juhesdk", RePlugin.getPluginInfo(JUHE_SDK_PLUGIN_NAME).getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("plug_info", plugInfo.toString());

        HashMap<String, String> logMap = new HashMap<>();
        // logMap is attached to every plugin-update event below, including those logged from the
        // download thread, so each event carries the version that was installed when the check
        // began.
        logMap.put("juhesdk_plugin_version", String.valueOf(RePlugin.getPluginInfo(JUHE_SDK_PLUGIN_NAME).getVersion()));
        TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_VERSION_CHECK, "", logMap);

        HotfixCheckModel hotfixCheckModel = new HotfixCheckModel(params, new TzCallback<String>() {
            @Override
            public void onSuccess(String obj) {
                try {
                    // Expected reply shape:
                    // {"plug_info":{"juhesdk":{"need_update":…,"update_url":…,"md5_val":…}}}; a
                    // missing need_update reads as false, and then nothing is downloaded.
                    JSONObject resultObj = new JSONObject(obj);
                    JSONObject plugInfo = resultObj.optJSONObject("plug_info");
                    JSONObject jhSdkInfo = plugInfo.optJSONObject("juhesdk");
                    boolean needUpdate = jhSdkInfo.optBoolean("need_update");
                    String updateUrl = jhSdkInfo.optString("update_url");
                    String md5Val = jhSdkInfo.optString("md5_val");
                    if (needUpdate) {
                        TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_NEED_UPDATE, "", logMap);

                        // The download is named after the expected MD5, under the app's external
                        // Downloads directory, so each expected checksum maps to its own file
                        // name.
                        final File desFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "tianzongsdk/" + md5Val + ".apk");
                        // Download, checksum and install run on a new thread, so the blocking
                        // network and file work stays off the thread that delivered the reply.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileDownloadManager.DownloadInfo downloadInfo;
                                try {
                                    downloadInfo = FileDownloadManager.getInstance().downloadFile(updateUrl, desFile);
                                } catch (Exception e) {
                                    LogUtils.e(e.getMessage());
                                    downloadInfo = null;
                                    TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_UPDATE_FAIL, "", logMap);
                                }
                                // A download that threw has already logged JH_PLUGIN_UPDATE_FAIL;
                                // returning here avoids reading a null DownloadInfo.
                                if (downloadInfo == null) {
                                    return;
                                }
                                if (downloadInfo.isDownloadSuccess()) {
                                    String fileMd5 = fileMd5(desFile);
                                    // The comparison ignores case because fileMd5 emits lowercase
                                    // hex while md5_val may use either case. A file that cannot be
                                    // read gives null and is handled like a mismatch: it is
                                    // deleted and install is never reached.
                                    if (fileMd5 == null || !fileMd5.equalsIgnoreCase(md5Val)) {
                                        LogUtils.e("plugin md5 mismatch");
                                        desFile.delete();
                                        TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_UPDATE_FAIL, "", logMap);
                                        return;
                                    }
                                    // A non-null result from RePlugin.install counts as success,
                                    // after which the plugin is preloaded again; the juSdkPlugin
                                    // object already held is not replaced here.
                                    if (RePlugin.install(desFile.getAbsolutePath()) != null) {
                                        TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_UPDATE_SUCCESS, "", logMap);
                                        RePlugin.preload(JUHE_SDK_PLUGIN_NAME);
                                    } else {
                                        TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_UPDATE_FAIL, "", logMap);
                                    }
                                }
                            }
                        }).start();

                    } else {
                        TZHttpManager.getInstance().sdkLog(activity, JH_PLUGIN_NO_NEED_UPDATE, "", logMap);
                    }

                } catch (JSONException e) {
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail(int status, String msg) {

            }
        });
        hotfixCheckModel.executeTask();
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns the 32-character lowercase hex
     * digest, or null on any exception, for example a missing or unreadable file.
     */
    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte gives two digits, high nibble first. For byte -1 (0xFF), b >> 4
                // sign-extends to -1 and & 0xF leaves 15, so the pair is "ff". For 0x0A the high
                // nibble is 0, so the pair is "0a" and the leading zero is kept.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }


    /**
     * 初始化聚合SDK插件
     *
     * @param activity             上下文
     * @param initMap              初始化参数
     * @param tzGameGlobalListener 全局回调
     */
    @Override
    public void init(Activity activity, final HashMap<String, Object> initMap, TZGameGlobalListener tzGameGlobalListener) {
        LogUtils.d("com.ralvenor.common.juhesdk.GameSdk init is called");
        // Listener and activity are stored before any early return, so getActivity and
        // JhSdkListenerProxy have them even if the plugin turns out to be missing.
        this.tzGameGlobalListener = tzGameGlobalListener;
        this.activity = activity;
        // 提前加载聚合SDK插件
        RePlugin.preload(JUHE_SDK_PLUGIN_NAME);
        // 初始化配置数据，方便调用
        initArgs.put("tzAppId", SDKDataConfig.getTzAppid(activity));
        // initArgs is an instance field, so a repeated init overwrites these four keys and passes
        // the same map to the plugin again.
        initArgs.put("tzChannelId", SDKDataConfig.getTzChannelid(activity));
        initArgs.put("tzChannelName", MetadataHelper.getChannelName(activity));
        initArgs.put("tzOnline", SDKDataConfig.getTzOnline(activity));

        ClassLoader loader = RePlugin.fetchClassLoader(JUHE_SDK_PLUGIN_NAME);
        // A null class loader means RePlugin cannot load the plugin. The player sees a toast, no
        // hot-update check runs and the plugin's init is never called, so no init result comes
        // back from it.
        if (loader == null) {
            Toast.makeText(activity, "聚合SDK插件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtils.e("聚合SDK插件当前版本：" + RePlugin.getPluginInfo(JUHE_SDK_PLUGIN_NAME).getVersion());

        // 热更
        hotfixCheck(activity);

        try {
            // The listener interface lives in the plugin, so it is loaded through the plugin's
            // class loader and implemented at runtime by a Proxy whose calls JhSdkListenerProxy
            // handles. The proxy, the activity and initArgs are then handed to the plugin's init.
            Class<?> clazz = loader.loadClass("com.ralvenor.juhesdk.callback.JhSdkGlobalListener");
            Object obj = Proxy.newProxyInstance(loader, new Class[]{clazz}, new JhSdkListenerProxy());
            ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, juSdkPlugin, "com.ralvenor.juhesdk.JuheSdk", "init", new Class[]{Activity.class, HashMap.class, clazz}, new Object[]{activity, initArgs, obj});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录，转发至聚合SDK插件
     */
    @Override
    public void login(Activity activity) {
        // Like most methods below, this does nothing until applicationOnCreate has resolved a
        // channel.
        if (channel == null) {
            return;
        }
        ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, juSdkPlugin, "com.ralvenor.juhesdk.JuheSdk", "login", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 注销
     */
    @Override
    public void logout(Activity activity) {
        if (channel == null) {
            return;
        }
        JuheSdkPluginUtil.logout(activity);
    }

    /**
     * 支付，转发至聚合SDK插件
     */
    @Override
    public void pay(Activity activity, String payInfo) {
        if (channel == null) {
            return;
        }
        // payInfo is passed to the plugin unchanged.
        ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, juSdkPlugin, "com.ralvenor.juhesdk.JuheSdk", "pay", new Class[]{Activity.class, String.class}, new Object[]{activity, payInfo});
    }

    /**
     * Application创建时获取渠道配置
     */
    @Override
    public void applicationOnCreate(Context context) {
        // The channel is resolved only on the first successful call; later calls keep it and only
        // forward to the plugin. If ChannelUtils returns null, the plugin's applicationOnCreate is
        // skipped and channel stays null, so the guarded methods remain no-ops.
        if (channel == null) {
            channel = ChannelUtils.getChannelApi(context);
            if (channel == null) {
                LogUtils.e("channel not config or channel config error");
                return;
            }
        }
        JuheSdkPluginUtil.applicationOnCreate(context);
    }


    @Override
    public void createRole(Map<String, Object> data) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.createRole(data);
    }


    @Override
    public void enterGame(Map<String, Object> data) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.enterGame(data);
    }


    @Override
    public void roleUpGrade(Map<String, Object> data) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.roleUpGrade(data);
    }

    // 是否存在退出游戏对话框
    @Override
    public boolean hasExitGameDialog() {
        // Asks the channel itself, not the plugin; returns false before a channel is resolved.
        if (channel != null) {
            return channel.hasExitGameDialog();
        }
        return false;
    }

    // 显示退出游戏对话框
    @Override
    public void showExitGameDialog(Activity activity) {
        if (channel == null) {
            return;
        }

        channel.showExitGameDialog(activity);
    }

    /**
     * 添加打点事件
     */
    @Override
    public void tzEvent(String type) {
        if (channel == null) {
            return;
        }

        ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, juSdkPlugin, "com.ralvenor.juhesdk.JuheSdk", "tzEvent", new Class[]{String.class}, new Object[]{type});
    }

    /**
     * 通过聚合SDK插件获取配置值
     */
    @Override
    public String getValue(String key) {
        if (channel == null) {
            return "";
        }

        Object value = ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, juSdkPlugin, "com.ralvenor.juhesdk.JuheSdk", "getValue", new Class[]{String.class}, new Object[]{key});
        // A non-null result is cast to String; a null result, or an unresolved channel, gives "".
        return value != null ? (String) value : "";
    }

    /**
     * 获取游戏平台的配置
     */
    @Override
    public String getYxCfg() {
        if (channel == null) {
            return "";
        }
        Object yxCfg = ReflectionUtil.invoke(JUHE_SDK_PLUGIN_NAME, juSdkPlugin, "com.ralvenor.juhesdk.JuheSdk", "getYxCfg", null, null);
        return yxCfg != null ? (String) yxCfg : "";
    }

    /*
     * 生命周期方法，转发至聚合SDK插件
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

        // Unlike the other lifecycle methods there is no channel guard, so this is forwarded even
        // before applicationOnCreate.
        JuheSdkPluginUtil.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        if (channel == null) {
            return;
        }
        JuheSdkPluginUtil.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (channel == null) {
            return;
        }
        JuheSdkPluginUtil.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (channel == null) {
            return;
        }
        JuheSdkPluginUtil.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.onActivityResult(requestcode, resultcode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel == null) {
            return;
        }

        JuheSdkPluginUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 客服界面，此处不处理
    @Override
    public void openCustomerService(String cpUserId) {
    }

    // 上报登录结果，此处不处理
    @Override
    public void reportLoginResult(String data) {
    }


    /**
     * 游戏渠道回调接口实现
     */
    public static class ProxyGameGlobalListener implements TZGameGlobalListener {

        /**
         * The game's own listener; every callback except a non-zero login result is passed on to
         * it.
         */
        TZGameGlobalListener listener;

        public ProxyGameGlobalListener(TZGameGlobalListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInitResult(int code, String result) {
            listener.onInitResult(code, result);
            // For logging, code 1 counts as channel init success and any other code counts as
            // failure; the game listener has already been told either way.
            if (code == 1) {
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_INIT_SUCCESS, "");
            } else {
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_INIT_FAIL, "");
            }
        }

        @Override
        public void onLoginResult(int code, String result) {
            // Code 0 is a failed channel login and goes straight to the game. Any other code is
            // treated as a channel success whose result is JSON carrying user_id, token and ext.
            // That result is not passed to the wrapped listener; it is turned into an aggregate
            // login through jhLogin instead.
            if (code == 0) {
                listener.onLoginResult(code, result);
            } else {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Uses GameSdk's stored listener, not the wrapped one, to report the
                    // unreadable result as a failure with code 0.
                    GameSdk.getInstance().getTzGameGlobalListener().onLoginResult(0, e.getMessage());
                    TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_LOGIN_FAIL, "");
                    return;
                }
                String channel = MetadataHelper.getChannelName(GameSdk.getInstance().getAppContext());

                // Only channels whose configured name starts with "ralvenor" have Global's user ID
                // and token set from the channel result, before the aggregate login completes.
                if (channel.startsWith("ralvenor")) {
                    Global.getInstance().setUserID(obj.optString("user_id"));
                    Global.getInstance().setToken(obj.optString("token"));
                }

                // optString turns missing keys into "". For example, the result
                // {"user_id":"42","token":"t"} sends uid "42", token "t" and ext "", with sdk set
                // to the channel name.
                HashMap<String, String> params = new HashMap<>();
                params.put("sdk", channel);
                params.put("uid", obj.optString("user_id"));
                params.put("token", obj.optString("token"));
                params.put("ext", obj.optString("ext"));

                GameSdk.getInstance().jhLogin(params);
                // Logged as soon as jhLogin has sent the request, before its outcome is known.
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_LOGIN_SUCCESS, "");
            }
        }


        @Override
        public void onPayResult(int code, String result) {
            listener.onPayResult(code, result);
            if (code == 1) {
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_PAY_SUCCESS, "");
            } else {
                TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_PAY_FAIL, "");
            }
        }

        @Override
        public void onLogOut() {
            // The game is told first, then jhLogout clears the session state.
            listener.onLogOut();
            GameSdk.getInstance().jhLogout();
        }

        @Override
        public void doExitGame() {
            listener.doExitGame();
        }

    }

    /**
     * 聚合sdk插件回调实现
     */
    static class JhSdkListenerProxy implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            LogUtils.d("聚合sdk中的聚合插件回调 " + method.getName());
            if (method.getName().equals("onInitResult")) {
                int code = (int) args[0];
                String result = (String) args[1];
                // tzGameGlobalListener is read through the singleton at call time, so each
                // callback uses whatever init stored most recently.
                GameSdk.getInstance().tzGameGlobalListener.onInitResult(code, result);
            } else if (method.getName().equals("onLoginResult")) {
                int code = (int) args[0];
                String result = (String) args[1];
                GameSdk.getInstance().tzGameGlobalListener.onLoginResult(code, result);
            } else if (method.getName().equals("onPayResult")) {
                int code = (int) args[0];
                String result = (String) args[1];
                GameSdk.getInstance().tzGameGlobalListener.onPayResult(code, result);
            } else if (method.getName().equals("onLogOut")) {
                GameSdk.getInstance().tzGameGlobalListener.onLogOut();
            } else if (method.getName().equals("doExitGame")) {
                GameSdk.getInstance().tzGameGlobalListener.doExitGame();
            }
            return null;
        }

    }

}

/*
 * Keeps the SDK's in-memory global state in one shared instance returned by getInstance: the login
 * session (token, user ID, phone, nick, user name, registration SDK id, new-user value), agreement
 * URLs, pay and user-center URLs, raw config strings and many int or boolean switches. Each
 * instance field is a private value with a plain getter and setter and no checks, so the last
 * setter call decides what every later reader sees. Nothing is persisted here; TestGameSdk.logout
 * resets the session fields to empty strings, zero and false.
 */
package com.ralvenor.common.channel;

import org.json.JSONArray;

//全局参数管理
public class TGlobal {

    /**
     * False until a caller marks the session logged in; TestGameSdk.logout sets it back to false.
     */
    private boolean isLogin = false;
    private int regSdkId;
    public String getChild_agreement_url() {
        return child_agreement_url;
    }
    public void setChild_agreement_url(String child_agreement_url) {
        this.child_agreement_url = child_agreement_url;
    }
    public String getPrivacy_agreement_url() {
        return privacy_agreement_url;
    }
    public void setPrivacy_agreement_url(String privacy_agreement_url) {
        this.privacy_agreement_url = privacy_agreement_url;
    }
    public String getRegister_agreement_url() {
        return register_agreement_url;
    }
    public void setRegister_agreement_url(String register_agreement_url) {
        this.register_agreement_url = register_agreement_url;
    }
    /**
     * The three agreement URLs start as null, so readers must handle null until a setter has run.
     */
    private String child_agreement_url;
    private String privacy_agreement_url;
    private String register_agreement_url;
    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    /**
     * Defaults to 0 and is reset to 0 on logout.
     */
    private int isNew ;

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * String fields declared without an initializer, such as token, userID and nick, stay null
     * until set, unlike the later ones that start as empty strings.
     */
    private String sdkType;
    private String token;
    private String userID;
    private String phone;
    private String nick;
    private String userName;
    /**
     * The int switches below default to 0 until their setters run.
     */
    private int preventionAddiction;
    private String real_auth_msg;
    private int android_fast_login;
    private String kf_detail;
    private int accpwd_reg;
    private int accpwd_status;
    private int show_wx;
    private int agreement_status;
    private int show_agreement;
    private int xfq_open;
    private String xfq_zydz;
    private int real_auth;

    public int getRegSdkId() {
        return regSdkId;
    }

    public void setRegSdkId(int regSdkId) {
        this.regSdkId = regSdkId;
    }

    public int getPreventionAddiction() {
        return preventionAddiction;
    }

    public void setPreventionAddiction(int preventionAddiction) {
        this.preventionAddiction = preventionAddiction;
    }

    public String getReal_auth_msg() {
        return real_auth_msg;
    }

    public void setReal_auth_msg(String real_auth_msg) {
        this.real_auth_msg = real_auth_msg;
    }

    public int getAndroid_fast_login() {
        return android_fast_login;
    }

    public void setAndroid_fast_login(int android_fast_login) {
        this.android_fast_login = android_fast_login;
    }

    public String getKf_detail() {
        return kf_detail;
    }

    public void setKf_detail(String kf_detail) {
        this.kf_detail = kf_detail;
    }

    public int getAccpwd_reg() {
        return accpwd_reg;
    }

    public void setAccpwd_reg(int accpwd_reg) {
        this.accpwd_reg = accpwd_reg;
    }

    public int getAccpwd_status() {
        return accpwd_status;
    }

    public void setAccpwd_status(int accpwd_status) {
        this.accpwd_status = accpwd_status;
    }

    public int getShow_wx() {
        return show_wx;
    }

    public void setShow_wx(int show_wx) {
        this.show_wx = show_wx;
    }

    public int getAgreement_status() {
        return agreement_status;
    }

    public void setAgreement_status(int agreement_status) {
        this.agreement_status = agreement_status;
    }

    public int getShow_agreement() {
        return show_agreement;
    }

    public void setShow_agreement(int show_agreement) {
        this.show_agreement = show_agreement;
    }

    public int getXfq_open() {
        return xfq_open;
    }

    public void setXfq_open(int xfq_open) {
        this.xfq_open = xfq_open;
    }

    public String getXfq_zydz() {
        return xfq_zydz;
    }

    public void setXfq_zydz(String xfq_zydz) {
        this.xfq_zydz = xfq_zydz;
    }

    public JSONArray getLinks() {
        return links;
    }

    public void setLinks(JSONArray links) {
        this.links = links;
    }

    /**
     * The setter keeps the caller's JSONArray reference, so later edits to that array are visible
     * through getLinks.
     */
    private JSONArray links;

    public int getReal_auth() {
        return real_auth;
    }

    public void setReal_auth(int real_auth) {
        this.real_auth = real_auth;
    }

    /**
     * Volatile so that a thread seeing a non-null reference also sees a fully constructed object
     * under the double-checked locking below.
     */
    private static volatile TGlobal global = null;

    /**
     * Double-checked locking: the outer null test skips locking once the instance exists, and the
     * second test inside the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static TGlobal getInstance() {
        if (null == global) {
            synchronized (TGlobal.class) {
                if (null == global) {
                    global = new TGlobal();
                }
            }
        }
        return global;
    }

    /**
     * Read-only view of the session flag; it is independent of token and userID, which logout
     * clears separately.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * These start as empty strings rather than null, so callers can read them before any setter
     * runs.
     */
    private String oaid_two = "";
    private String ydToken = "";

    public String getOaid_two() {
        return oaid_two;
    }

    public void setOaid_two(String oaid_two) {
        this.oaid_two = oaid_two;
    }

    public String getYdToken() {
        return ydToken;
    }

    public void setYdToken(String ydToken) {
        this.ydToken = ydToken;
    }

    /**
     * These are also empty strings by default; allConfig and yxConfig hold config as raw strings
     * with no parsing here.
     */
    private String role_id = "";
    private String allConfig = "";
    private String yxConfig = "";

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getAllConfig() {
        return allConfig;
    }

    public void setAllConfig(String allConfig) {
        this.allConfig = allConfig;
    }

    public String getYxConfig() {
        return yxConfig;
    }

    public void setYxConfig(String yxConfig) {
        this.yxConfig = yxConfig;
    }

    /**
     * Starts at -1 rather than the 0 default of the other int fields.
     */
    private int pqm = -1;

    public int getPqm() {
        return pqm;
    }

    public void setPqm(int pqm) {
        this.pqm = pqm;
    }

    private int ia = 0;

    public void setIa(int ia) {
        this.ia = ia;
    }

    public int getIa() {
        return ia;
    }
    /**
     * canLogout and fast_login_status start true, the opposite of the false default used by
     * isLogin and isAutoLogin.
     */
    private boolean canLogout = true;

    public boolean isCanLogout() {
        return canLogout;
    }

    public void setCanLogout(boolean canLogout) {
        this.canLogout = canLogout;
    }
    private boolean fast_login_status = true;
    public boolean isFastLoginStatus() {
        return fast_login_status;
    }

    public void setFastLoginStatus(boolean fast_login_status) {
        this.fast_login_status = fast_login_status;
    }
    /**
     * The pay and user-center URLs have no initializer and stay null until set.
     */
    private String pay_url;
    public void setPayUrl(String payUrl) {
        this.pay_url = payUrl;
    }
    public String getPayUrl() {
        return pay_url;
    }

    private String user_center;
    public void setUserCenter(String user_center) {
        this.user_center = user_center;
    }
    public String getUserCenter() {
        return user_center;
    }

    /**
     * The xfq_kf, xfq_lb, xfq_zh and xfq_zx switches, declared below, default to 0 until their
     * setters run.
     */
    public int getXfq_kf() {
        return xfq_kf;
    }

    public void setXfq_kf(int xfq_kf) {
        this.xfq_kf = xfq_kf;
    }

    public int getXfq_lb() {
        return xfq_lb;
    }

    public void setXfq_lb(int xfq_lb) {
        this.xfq_lb = xfq_lb;
    }

    public int getXfq_zh() {
        return xfq_zh;
    }

    public void setXfq_zh(int xfq_zh) {
        this.xfq_zh = xfq_zh;
    }

    public int getXfq_zx() {
        return xfq_zx;
    }

    public void setXfq_zx(int xfq_zx) {
        this.xfq_zx = xfq_zx;
    }

    //协议内容开关控制
    private int xfq_kf;
    private int xfq_lb;
    private int xfq_zh;
    private int xfq_zx;

    //页面开关控制状态
    private int view_status = 1;
    /**
     * view_status starts at 1, not 0, so it reads as 1 before any setter runs.
     */
    public void setViewStatus(int status) {
        this.view_status = status;
    }
    public int getViewStatus() {
        return view_status;
    }

    /**
     * Starts at 0; the setter accepts any int, with no range check.
     */
    private int autoTime = 0;
    public void setAutoTime(int autoTime) {
        this.autoTime = autoTime;
    }
    public int getAutoTime() {
        return autoTime;
    }

    /**
     * Starts false and, unlike isLogin, is not touched by TestGameSdk.logout.
     */
    private boolean isAutoLogin = false;
    public boolean isAutoLogin() {
        return isAutoLogin;
    }
    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }
}

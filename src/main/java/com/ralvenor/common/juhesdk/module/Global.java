/*
 * Holds one shared object for session and server-config values: the login flag, user id and token,
 * agreement URLs, many int feature flags and the forced update settings. getInstance creates it on
 * first use and hands every caller that same object, so values stored after init or login are what
 * later code reads. TzJhHttpManager, for one, reads the user id and token from it for each upload.
 * Accessors store and return fields as they are, with no checks. isMustUpdate is the only one that
 * turns a stored value into something else.
 */
package com.ralvenor.common.juhesdk.module;

import org.json.JSONArray;

public class Global {

	/**
	 * volatile makes a thread that sees a non-null reference also see the fully built object,
	 * which double-checked locking depends on.
	 */
	private static volatile Global global;

	public static Global getInstance() {
		// The outer check skips the lock once the object exists. The inner check stops a second
		// thread, which passed the outer check while the first was creating the object, from
		// building another one.
		if (global == null) {
			synchronized (Global.class) {
				if (global == null) {
					global = new Global();
				}
			}
		}
		return global;
	}

	//status
	private boolean isLogin;
    //userid
    private String userID;
    //token
    private String token;
    //isNew
    private int isNew;
	//sdkType 登陆渠道
	private String sdkType;
	/**
	 * The three agreement URLs are null until their setters run.
	 */
	private String child_agreement_url;
	private String privacy_agreement_url;
	private String register_agreement_url;
    //注册来源
    private int regSdkId;
	//防沉迷
	private int preventionAddiction;
	// 是否实名认证
	private int real_auth;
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
    /**
     * getLinks returns this same JSONArray, not a copy, so changes made through it are seen by
     * every later reader.
     */
    private JSONArray links;

	private String phone;
	private String nick;
    private String userName;
    /**
     * These three strings start empty rather than null, so reads before any setter give an empty
     * string; a setter may still store null.
     */
    private String oaid_two = "";
    private String ydToken = "";
    private String role_id = "";

    /**
     * Both config strings likewise start empty and are stored raw, with no parsing here.
     */
    private String allConfig = "";
    private String yxConfig = "";
    /**
     * pqm starts at -1 until setPqm runs, while ia starts at 0.
     */
    private int pqm = -1;
    private int ia = 0;
    /**
     * Both flags start true and are read through isCanLogout and isFastLoginStatus.
     */
    private boolean canLogout = true;
    private boolean fast_login_status = true;
    /**
     * These are read through getPayUrl and getUserCenter, and both are null until set.
     */
    private String  pay_url;
    private String  user_center;
    /**
     * The four xfq ints start at 0, like the other int fields without an initializer.
     */
    private int xfq_kf;
    private int xfq_lb;
    private int xfq_zx;
    private int xfq_zh;

    /**
     * view_status starts at 1 and is read and written through getViewStatus and setViewStatus.
     */
    private int view_status = 1;

    /**
     * autoTime starts at 0 and isAutoLogin at false until they are set.
     */
    private int autoTime = 0;
    private boolean isAutoLogin = false;

    /**
     * 是否需要强制更新
     */
    private int must_update;
	/**
	 * 强制更新文案
	 */
	private String must_update_msg;
	/**
	 * 强制更新地址
	 */
	private String must_update_url;

	/**
	 * Returns only the stored flag; it is not derived from the user id or token.
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Changing the flag leaves userID, token and the other user fields as they were.
	 */
	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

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

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public String getSdkType() {
		return sdkType;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

    public String getToken() {
        return token;
    }

    /**
     * Set this before calling TzJhHttpManager's uploads, which both put this value into the
     * request as token.
     */
    public void setToken(String token) {
        this.token = token;
    }

	public String getUserID() {
		return userID;
	}

	/**
	 * Likewise sent as user_id by both TzJhHttpManager uploads.
	 */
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

    /**
     * Stores the caller's array itself, so later changes the caller makes to it show here too.
     */
    public void setLinks(JSONArray links) {
        this.links = links;
    }
    public int getReal_auth() {
        return real_auth;
    }

    public void setReal_auth(int real_auth) {
        this.real_auth = real_auth;
    }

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

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getAllConfig() {
        return allConfig;
    }

    /**
     * setAllConfig and setYxConfig replace the whole string each time.
     */
    public void setAllConfig(String cfg) {
        allConfig = cfg;
    }

    public String getYxConfig() {
        return yxConfig;
    }

    public void setYxConfig(String cfg) {
        yxConfig = cfg;
    }

    public int getPqm() {
        return pqm;
    }

    public void setPqm(int pqm) {
        this.pqm = pqm;
    }

    public void setIa(int ia) {
        this.ia = ia;
    }

    public int getIa() {
        return ia;
    }

    public boolean isCanLogout() {
        return canLogout;
    }

    public void setCanLogout(boolean canLogout) {
        this.canLogout = canLogout;
    }

    public boolean isFastLoginStatus() {
        return fast_login_status;
    }

    public void setFastLoginStatus(boolean fast_login_status) {
        this.fast_login_status = fast_login_status;
    }

    public String getPayUrl() {
        return pay_url;
    }

    public void setPayUrl(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setUserCenter(String user_center) {
        this.user_center = user_center;
    }

    public String getUserCenter() {
        return user_center;
    }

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

    public void setViewStatus(int status) {
        this.view_status = status;
    }

    public int getViewStatus() {
        return this.view_status;
    }

    public void setAutoTime(int time) {
        this.autoTime = time;
    }

    public int getAutoTime() {
        return this.autoTime;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

	/**
	 * Stores the raw int; only isMustUpdate interprets it.
	 */
	public void setMustUpdate(int must_update) {
		this.must_update = must_update;
	}

	/**
	 * True only for exactly 1: a stored 1 gives true, while 0, 2 or -1 give false.
	 */
	public boolean isMustUpdate() {
		return this.must_update == 1;
	}

	/**
	 * The message and URL are kept apart from the flag, so isMustUpdate can be true while either
	 * one is still null.
	 */
	public void setMustUpdateMsg(String must_update_msg) {
		this.must_update_msg = must_update_msg;
	}

	public String getMustUpdateMsg() {
		return this.must_update_msg;
	}

	public void setMustUpdateUrl(String must_update_url) {
		this.must_update_url = must_update_url;
	}

	public String getMustUpdateUrl() {
		return this.must_update_url;
	}
}

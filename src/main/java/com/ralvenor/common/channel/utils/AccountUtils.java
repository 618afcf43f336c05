/*
 * Keeps the device's account history as one JSON array string in GameSDKDataConfig. Each public
 * change reads the whole list, edits it in memory and writes all of it back. The methods are
 * synchronized on the class, so two threads cannot interleave a read and a write and lose an
 * update. read and write are the only methods here that touch the JSON form, and both use the same
 * key names field by field.
 */
package com.ralvenor.common.channel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.channel.GameSDKDataConfig;
import com.ralvenor.common.channel.entity.AccountBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's account history, kept as a JSON list through GameSDKDataConfig, most recent first.
 */
public class AccountUtils {

    /**
     * Puts the account first, replacing an earlier entry of the same user.
     */
    public static synchronized void addAccountToFile(Context context, AccountBean bean) {
        List<AccountBean> accounts = read(context);
        // Walking backwards lets remove(i) run without skipping the entry that slides into index
        // i, and it removes every entry with this userID.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(accounts.get(i).getUserID(), bean.getUserID())) {
                accounts.remove(i);
            }
        }
        // For a list [A, B, C] and a new login of B, the list becomes [B, A, C] with B's new data.
        accounts.add(0, bean);
        write(context, accounts);
    }

    /**
     * Removes only entries that match both userID and userName; an unknown pair leaves the list
     * unchanged, but the list is still rewritten.
     */
    public static synchronized void delAccountFromFile(Context context, String userName, String userID) {
        List<AccountBean> accounts = read(context);
        for (int i = accounts.size() - 1; i >= 0; i--) {
            AccountBean bean = accounts.get(i);
            if (TextUtils.equals(bean.getUserID(), userID) && TextUtils.equals(bean.getUserName(), userName)) {
                accounts.remove(i);
            }
        }
        write(context, accounts);
    }

    /**
     * The saved accounts, or null when there are none.
     */
    public static synchronized List<AccountBean> getAccountsFromFile(Context context) {
        List<AccountBean> accounts = read(context);
        // Returns null instead of an empty list, so callers must test for null; haveAccount
        // depends on this.
        return accounts.isEmpty() ? null : accounts;
    }

    public static boolean haveAccount(Context context) {
        return getAccountsFromFile(context) != null;
    }

    private static List<AccountBean> read(Context context) {
        List<AccountBean> accounts = new ArrayList<>();
        String text = GameSDKDataConfig.getAccountList(context);
        // An empty or missing text means there are no accounts yet.
        if (TextUtils.isEmpty(text)) {
            return accounts;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                AccountBean bean = new AccountBean();
                // optString and optLong give "" and 0 for missing keys, so an entry with some
                // fields missing still loads.
                bean.setUserName(obj.optString("userName"));
                bean.setPassword(obj.optString("password"));
                bean.setUserID(obj.optString("userID"));
                bean.setToken(obj.optString("token"));
                bean.setSdkType(obj.optString("sdkType"));
                bean.setLoginTime(obj.optLong("loginTime"));
                accounts.add(bean);
            }
        } catch (JSONException e) {
            // Malformed text yields an empty list rather than a partial one, so a following add
            // writes a list that holds only the new account.
            accounts.clear();
        }
        return accounts;
    }

    private static void write(Context context, List<AccountBean> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (AccountBean bean : accounts) {
                JSONObject obj = new JSONObject();
                // A null field makes put drop that key, and the field reads back as an empty
                // string.
                obj.put("userName", bean.getUserName());
                obj.put("password", bean.getPassword());
                obj.put("userID", bean.getUserID());
                obj.put("token", bean.getToken());
                obj.put("sdkType", bean.getSdkType());
                obj.put("loginTime", bean.getLoginTime());
                array.put(obj);
            }
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the list stored before stays as it was.
            return;
        }
        GameSDKDataConfig.setAccountList(context, array.toString());
    }
}

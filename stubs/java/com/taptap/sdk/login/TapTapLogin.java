// Stand-in for the TapTap login service. It does no network and opens no page: a login request is
// kept as pendingCallback, and whoever drives the stand-in answers it. An account answered with
// onSuccess becomes the current account; logout clears it.
package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

public class TapTapLogin {

    /** The unanswered login request, null when there is none. */
    public static volatile TapTapCallback<TapTapAccount> pendingCallback;
    /** The scopes of the last login request. */
    public static volatile String[] pendingScopes;

    private static volatile TapTapAccount currentAccount;

    private TapTapLogin() {
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        pendingScopes = scopes;
        pendingCallback = new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount account) {
                answered(this);
                currentAccount = account;
                callback.onSuccess(account);
            }

            @Override
            public void onFail(TapTapException exception) {
                answered(this);
                callback.onFail(exception);
            }

            @Override
            public void onCancel() {
                answered(this);
                callback.onCancel();
            }
        };
    }

    private static synchronized void answered(TapTapCallback<TapTapAccount> request) {
        if (pendingCallback == request) {
            pendingCallback = null;
        }
    }

    public static void logout() {
        currentAccount = null;
    }
}

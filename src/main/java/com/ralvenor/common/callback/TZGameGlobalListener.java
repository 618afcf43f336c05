package com.ralvenor.common.callback;

/**
 * What the SDK tells the game: init, login and pay results (1 is success), logout and exit.
 */
public interface TZGameGlobalListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onLogOut();

    void doExitGame();
}

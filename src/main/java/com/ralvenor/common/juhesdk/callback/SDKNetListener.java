/*
 * Callback that reports a network result as a success flag and a message.
 */
package com.ralvenor.common.juhesdk.callback;

public interface SDKNetListener {

    void sendNetStatus(boolean succ,String msg);
}

// Stand-in for the JsBridge callback interface: answers one message sent by the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}

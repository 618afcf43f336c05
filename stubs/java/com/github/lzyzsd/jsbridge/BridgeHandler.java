// Stand-in for the JsBridge handler interface: receives one message sent by the page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

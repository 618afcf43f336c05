// Stand-in for the one-key login SDK's log reporter: only remembers whether logging was switched on.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnabled = enable;
    }
}

// Stand-in for the one-key login custom XML layout registration: keeps the layout id and delegate.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {

    public final int layoutId;
    public final AbstractPnsViewDelegate viewDelegate;

    private AuthRegisterXmlConfig(int layoutId, AbstractPnsViewDelegate viewDelegate) {
        this.layoutId = layoutId;
        this.viewDelegate = viewDelegate;
    }

    public static class Builder {

        private int layoutId;
        private AbstractPnsViewDelegate viewDelegate;

        public Builder setLayout(int layoutId, AbstractPnsViewDelegate viewDelegate) {
            this.layoutId = layoutId;
            this.viewDelegate = viewDelegate;
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig(layoutId, viewDelegate);
        }
    }
}

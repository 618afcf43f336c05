// Stand-in for the one-key login custom view delegate: told when the app's custom layout is shown.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);
}

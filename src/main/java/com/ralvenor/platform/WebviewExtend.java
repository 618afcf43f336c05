package com.ralvenor.platform;

/**
 * Base of the web-game shell: the WebView, splash and notch state it shares live in BaseActivity.
 */
public abstract class WebviewExtend extends BaseActivity {
}

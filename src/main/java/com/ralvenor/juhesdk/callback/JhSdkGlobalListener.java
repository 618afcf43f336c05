package com.ralvenor.juhesdk.callback;

import com.ralvenor.common.callback.TZGameGlobalListener;

/**
 * The listener the host hands the aggregated SDK at init.
 */
public interface JhSdkGlobalListener extends TZGameGlobalListener {
}

/*
 * Receives one-tap login results: a token bundle, an error code with a message, or a cancel.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin;

import android.os.Bundle;

public interface IALiLoginListener {
    void onSuccess(Bundle bundle);

    void onFail(int error, String msg);

    void onCancel();
}

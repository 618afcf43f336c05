package com.ralvenor.common.callback;

/**
 * Result of one SDK call: the value on success, or a code and a message.
 */
public interface TzCallback<T> {

    void onSuccess(T result);

    void onFail(int code, String msg);
}

package org.telegram.ui.Membergram.api.listener;

/**
 * Receives the outcome of a server request: onSuccess or onFailed, then onFinish.
 */
public interface SimpleAjaxtResponse<T> {

    void onSuccess(T response);

    void onFailed(int code, String message);

    void onFinish();
}

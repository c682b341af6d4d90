/* Stand-in for the NetEase NIM SDK (not served by any registry): see LocalImServer. */
package com.netease.nimlib.sdk;

/** Folds the three outcomes into one: code 200 on success, the error code on failure, 1000 on an exception. */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {
    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(200, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(1000, null, exception);
    }
}

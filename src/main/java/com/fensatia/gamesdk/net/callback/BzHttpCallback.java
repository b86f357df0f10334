package com.fensatia.gamesdk.net.callback;

/**
 * The answer to a request to the SDK server, on the main thread.
 */
public interface BzHttpCallback<T> {

    void onSuccess(T result);

    void onFailed(String msg);
}

/*
 * Generic result callback: onSuccess gets typed data, onError the throwable plus an ErrorModel.
 */
package com.solnolia.exhibit.net;

public interface CallBack<T> {
    void onSuccess(T data);

    void onError(Throwable t, ErrorModel em);
}

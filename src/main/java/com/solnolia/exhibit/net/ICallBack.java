/*
 * Untyped callback: success receives any Object, failed receives an Exception.
 */
package com.solnolia.exhibit.net;

public interface ICallBack {
    void success(Object data);

    void failed(Exception e);
}

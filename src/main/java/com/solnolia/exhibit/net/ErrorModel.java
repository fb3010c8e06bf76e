/*
 * Plain holder for an error's numeric code and two text fields, devMsg and msg, all public.
 */
package com.solnolia.exhibit.net;

public class ErrorModel {
    public String devMsg;
    public int code;
    public String msg;
}

/*
 * Carries a text tag plus a payload. The payload is either an object in data or a flag in datas,
 * depending on which constructor is used.
 */
package com.solnolia.exhibit.bean;

public class EventMessage {
    public String message;
    public Object data;
    public boolean datas;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isDatas() {
        return datas;
    }

    public void setDatas(boolean datas) {
        this.datas = datas;
    }

    public EventMessage(String message, Object data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Stores the string in data just as the Object overload does.
     */
    public EventMessage(String message, String data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Sets only datas, leaving data null.
     */
    public EventMessage(String message, boolean data) {
        this.message = message;
        this.datas = data;
    }
}

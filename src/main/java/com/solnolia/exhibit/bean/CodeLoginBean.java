/*
 * Holds the fields of a login by code: phone as a String, a keep-login boolean, and code and type
 * as ints.
 */
package com.solnolia.exhibit.bean;

public class CodeLoginBean {
    private String phone;
    private boolean is_keeplogin;
    private int code;
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The boolean getter is named getIs_keeplogin, not isIs_keeplogin, matching the field name.
     */
    public boolean getIs_keeplogin() {
        return is_keeplogin;
    }

    public void setIs_keeplogin(boolean is_keeplogin) {
        this.is_keeplogin = is_keeplogin;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Holds the inputs of one login request, four strings and a boolean, with pass-through accessors.
 */
package com.solnolia.exhibit.bean;

public class PhoneLoginBean {
    private String username;
    private String password;
    private boolean is_keeplogin;
    private String key;
    private String code;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The boolean getter is named getIs_keeplogin, after the field, rather than isIs_keeplogin,
     * and it returns false until set.
     */
    public boolean getIs_keeplogin() {
        return is_keeplogin;
    }

    public void setIs_keeplogin(boolean is_keeplogin) {
        this.is_keeplogin = is_keeplogin;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Holds three strings for one password change, each stored and returned unchanged by its
 * accessors.
 */
package com.solnolia.exhibit.bean;

public class UpdatePasswordBean {
    private String old_password;
    private String password;
    /**
     * Nothing here compares it with password or old_password; any such check belongs to the
     * caller.
     */
    private String confirm_password;

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }
}

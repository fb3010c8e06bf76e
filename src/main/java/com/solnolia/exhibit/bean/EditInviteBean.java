/*
 * Holds invite_id, user_id and status as three Strings.
 */
package com.solnolia.exhibit.bean;

public class EditInviteBean {
    private String invite_id;
    private String user_id;
    /**
     * status is a String, so the int status of an InviteBean must be converted before it is set
     * here.
     */
    private String status;

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Holds one integer checked value with a plain getter and setter.
 */
package com.solnolia.exhibit.bean;

public class OrderUpdateBean {
    public int checked;

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}

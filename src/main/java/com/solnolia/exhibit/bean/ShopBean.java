/*
 * Pairs an int id and a name with a select flag that starts false and changes only through
 * setSelect.
 */
package com.solnolia.exhibit.bean;

public class ShopBean {
    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Models a named group that has a check flag and a list of items, where each item carries ids, a
 * count, a float price, texts and two flags of its own. The group's flag and each item's flag are
 * separate fields, and no code keeps them in step. A caller that ticks the group must therefore
 * update every item itself, and the reverse also holds.
 */
package com.solnolia.exhibit.bean;

import java.util.List;

public class ShopCarBean {
    private String name;
    private boolean check;
    /**
     * Null until setList is called; the setter keeps the caller's list object, so later changes to
     * that list show through getList.
     */
    private List<ItemBean> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<ItemBean> getList() {
        return list;
    }

    public void setList(List<ItemBean> list) {
        this.list = list;
    }

    public static class ItemBean {
        private int id;
        private int product_id;
        private int goods_num;
        /**
         * A float, unlike the String prices in the other beans, so totals built from it can carry
         * float rounding. A price of 2.5f times a goods_num of 4 is exactly 10.0, but a value such
         * as 0.1f is not stored exactly.
         */
        private float price;
        private String title;
        private String titlesub;
        private String img;
        private boolean check;
        /**
         * A separate flag from check; nothing in this class sets either one, so both start false.
         */
        private boolean show;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitlesub() {
            return titlesub;
        }

        public void setTitlesub(String titlesub) {
            this.titlesub = titlesub;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}

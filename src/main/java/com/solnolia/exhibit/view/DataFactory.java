/*
 * Builds the navigation entries shown as menu items, each pairing a mipmap icon resource with a
 * label.
 */
package com.solnolia.exhibit.view;

import com.solnolia.exhibit.R;

import java.util.ArrayList;
import java.util.List;

public class DataFactory {

    public static List<Nav> loadData() {
        // A new list is made on each call, so callers may change it freely, and the insertion
        // order below is the order of the entries.
        List<Nav> data = new ArrayList<>();
        data.add(new Nav(R.mipmap.icon_home_all_exhibitions, "全部展会",""));
        data.add(new Nav(R.mipmap.icon_home_featured_exhibitions, "特色展会",""));
        data.add(new Nav(R.mipmap.icon_home_metaverse_exhibition, "元宇宙展会",""));
        data.add(new Nav(R.mipmap.icon_home_national_market, "全民市集",""));
        data.add(new Nav(R.mipmap.icon_home_micro_exhibitions, "万物微展会",""));
        data.add(new Nav(R.mipmap.icon_home_cooperate, "商机合作",""));
        data.add(new Nav(R.mipmap.icon_home_shop, "展会商城",""));
        data.add(new Nav(R.mipmap.icon_home_shop_car, "购物车",""));
        return data;
    }

}

/*
 * Extends BaseBean with one list of ColumnDataBean.Data.Items.MixBean entries, read and replaced
 * whole through a plain getter and setter.
 */
package com.zenbefen.kanxiuzhou.bean;

import java.util.ArrayList;

public class RelationNewsBean extends BaseBean {
    private ArrayList<ColumnDataBean.Data.Items.MixBean> data;

    public ArrayList<ColumnDataBean.Data.Items.MixBean> getData() {
        return data;
    }

    public void setData(ArrayList<ColumnDataBean.Data.Items.MixBean> data) {
        this.data = data;
    }
}

package com.bririza.miaomiaovr.model;

/**
 * One choice of a simple list: its id, title and description.
 */
public class DataBean {
    public String id;
    public String title;
    public String desc;

    public DataBean(String id, String title, String desc) {
        this.id = id;
        this.title = title;
        this.desc = desc;
    }
}

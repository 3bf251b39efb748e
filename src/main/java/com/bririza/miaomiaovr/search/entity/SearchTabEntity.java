package com.bririza.miaomiaovr.search.entity;

/**
 * Tab entry carrying only a title. Both int getters always return 0.
 */
public class SearchTabEntity implements com.flyco.tablayout.a.a_2 {
    private String title;

    public SearchTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String a() {
        return title;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public int c() {
        return 0;
    }
}

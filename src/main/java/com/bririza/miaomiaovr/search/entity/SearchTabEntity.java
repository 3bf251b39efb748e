/*
 * Supplies a tab with only a text title to the tab layout. Both icon getters return 0, so no icon
 * resource is given.
 */
package com.bririza.miaomiaovr.search.entity;

public class SearchTabEntity implements com.flyco.tablayout.listener.CustomTabEntity {
    private String title;

    public SearchTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}

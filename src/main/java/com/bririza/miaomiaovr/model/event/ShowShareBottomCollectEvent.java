/*
 * Event holding a work's id, title and cover URL, all set once through the constructor.
 */
package com.bririza.miaomiaovr.model.event;

public class ShowShareBottomCollectEvent {
    public int workId;
    public String workTitle;
    public String coverUrl;

    public ShowShareBottomCollectEvent(int workId, String workTitle, String coverUrl) {
        this.workId = workId;
        this.workTitle = workTitle;
        this.coverUrl = coverUrl;
    }
}

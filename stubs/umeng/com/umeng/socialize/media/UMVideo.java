// A plain stand-in for Umeng share's UMVideo: a video to share, by URL.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}

// A plain stand-in for the Aliyun short-video recorder's AlivcRecordInputParam: the recording settings
// (the app uses the defaults; recording is not available here).
package com.aliyun.svideo.recorder.bean;

public class AlivcRecordInputParam {

    public static class Builder {
        public AlivcRecordInputParam build() {
            return new AlivcRecordInputParam();
        }
    }
}

// A plain stand-in for the Aliyun player's AliPlayerFactory: makes the stand-in list player.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliListPlayer createAliListPlayer(Context context) {
        return new AliListPlayer();
    }
}

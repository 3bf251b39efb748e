/*
 * Holds two int arrays, each indexed by a SHARE_MEDIA constant's ordinal. The first maps WEIXIN to
 * 1 and WEIXIN_CIRCLE to 2, the second QQ to 1 and QZONE to 2, and any other constant reads 0.
 */
package com.bririza.miaomiaovr.view;

import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Metadata;

/**
 * SHARE_MEDIA 分支判断所用的序号映射表
 */
@Metadata(
        mv = {1, 1, 15},
        bv = {1, 0, 3},
        k = 3
)
public final class ShareMediaOrdinalMapAlt {
    // One slot per enum constant, taken from values().length; constants not set below stay at 0.
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA = new int[SHARE_MEDIA.values().length];
    public static final int[] $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$;

    static {
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA[SHARE_MEDIA.WEIXIN_CIRCLE.ordinal()] = 2;
        // Being final without an initialiser, this array gets its single assignment here, before
        // its two entries are set.
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$ = new int[SHARE_MEDIA.values().length];
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.QQ.ordinal()] = 1;
        $SwitchMap$com$umeng$socialize$bean$SHARE_MEDIA$[SHARE_MEDIA.QZONE.ordinal()] = 2;
    }
}

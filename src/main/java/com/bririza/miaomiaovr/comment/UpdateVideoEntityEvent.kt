/*
 * Data class holding one VideoInfo; two instances are equal when their VideoInfo values are equal.
 */
package com.bririza.miaomiaovr.comment

import com.bririza.miaomiaovr.model.VideoInfo

data class UpdateVideoEntityEvent (val videoInfo: VideoInfo)

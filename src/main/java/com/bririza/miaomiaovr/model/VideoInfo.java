package com.bririza.miaomiaovr.model;

import java.io.Serializable;
import java.util.List;

/**
 * One work as the feeds, grids and player get it: the work (simpleWork), its author (modelInfo)
 * and what the signed-in user may do with it. The 0/1 flags: canPlay, canBuy, canShare,
 * canUseScore, hasLike, hasCollect, hasScore. Passed between screens as a Serializable extra.
 */
public class VideoInfo implements Serializable {
    public int workId;
    public SimpleWorkBean simpleWork;
    public ModelInfoBean modelInfo;
    public List<ScrollCommentListBean> scrollCommentList;
    /** price in coins (or points, by payType: 1 coins, 2 points, else either) */
    public int price;
    public int payType;
    /** days left of a bought work, as text; empty when it does not expire */
    public String expireDays;
    /** days a purchase lasts */
    public int buyExpireDays;
    public int canPlay;
    public int canBuy;
    public int canShare;
    public int canUseScore;
    public int hasLike;
    public int hasCollect;
    public int hasScore;
    /** metres from the user; 0 or less when unknown */
    public int distance;
    /** number of local drafts, on the draft-box summary entry only */
    public int size;

    public static class SimpleWorkBean implements Serializable {
        public int workId;
        public int userId;
        public String title;
        public String intro;
        public String coverImg;
        public String videoUrl;
        /** 1 for a VR work */
        public int vrType;
        /** seconds */
        public int duration;
        public int price;
        public float score;
        public int likeCnt;
        public Integer commentCnt;
        public int collectCnt;
        public int playCnt;
        public int transCnt;
        public String address;
        /** when a local draft was saved, in milliseconds */
        public long mData;
        /** draft box selection */
        public boolean isCheck;

        public SimpleWorkBean() {
        }

        public SimpleWorkBean(String coverImg) {
            this.coverImg = coverImg;
        }
    }

    public static class ModelInfoBean implements Serializable {
        public int userId;
        public String nickName;
        public String avatarUrl;
        /** as in SimpleUser: 1 I follow, 3 mutual */
        public int relation;
        /** 2 for a creator */
        public int type;
        public String area;
        public String city;
    }

    public static class ScrollCommentListBean implements Serializable {
        public int commentId;
        public String avatarUrl;
        public String content;
    }
}

package com.bririza.miaomiaovr.model;

import java.util.List;

/**
 * One entry of the followed users' activity feed: type 1 simpleUser liked the works of
 * workList, type 2 they followed the users of userList.
 */
public class NewsEntity {
    public int type;
    public String createDate;
    public SimpleUser simpleUser;
    public List<WorkListBean> workList;
    public List<UserListBean> userList;

    public static class WorkListBean {
        public int workId;
        public String title;
        public String coverImg;
        public int vrType;
    }

    public static class UserListBean {
        public int userId;
        public String nickName;
        public String avatarUrl;
        public int fansCnt;
        public int relation;
    }
}

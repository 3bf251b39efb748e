/*
 * Profile of the signed-in user, kept next to its token and three counters for likes, follows and
 * fans. It is Serializable, so the whole profile can be written out or passed as one object.
 */
package com.bririza.miaomiaovr.model;

import java.io.Serializable;

/**
 * 登录用户的资料（/user/base/getLoginUser 等返回的 data），由 UserStore 存储。
 */
public class UserInfo implements Serializable {
    public int id;
    public String token;
    public String nickName;
    public String avatarUrl;
    public String backimgUrl;
    public String beautyId;
    public int sex;            // 性别，0：男，1：女，-1：未设置
    public int age;
    public String birth;
    public String constellation;
    public String area;
    public String city;
    public String intro;
    public String telephone;
    public String wechat;
    public int likeCnt;
    public int followCnt;
    public int fansCnt;
}

package com.bririza.miaomiaovr.model;

/**
 * A user as the server nests it in works, comments, search results and profiles.
 * relation: 0 none, 1 I follow, 2 follows me, 3 mutual. sex: 0 male, 1 female. type 2 is a creator.
 */
public class SimpleUser {
    public int userId;
    public String nickName;
    public String avatarUrl;
    public int relation;
    public String beautyId;
    public String area;
    public String city;
    public String backimgUrl;
    public String constellation;
    public String intro;
    public int sex;
    public int age;
    public int type;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }
}

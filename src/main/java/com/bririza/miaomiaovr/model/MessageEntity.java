package com.bririza.miaomiaovr.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One message of any kind in the combined list; itemType picks the row: 1 fans, 2 reward,
 * 3 like, 4 comment, 5 system notice. type and relation mean what they mean in the Msg*Info beans.
 */
public class MessageEntity implements MultiItemEntity {
    public int itemType;
    public String nickName;
    public String avatarUrl;
    public String createDate;
    public String title;
    public String content;
    public int amount;
    public int type;
    public Integer relation;
    public String showPicUrl;
    public List<OtherLikeUserListBean> otherLikeUserList;

    @Override
    public int getItemType() {
        return itemType;
    }

    public static class OtherLikeUserListBean {
        public String avatarUrl;
    }
}

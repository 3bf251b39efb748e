/*
 * String constants shared across the app: storage keys for user data, names for actions and
 * message states, a directory on external storage, and a fixed array of sample image addresses.
 * Every field is final except storageDir.
 */
package com.bririza.miaomiaovr.image;

import android.os.Environment;

public class AppConstants {

    /**
     * save data start
     */
    public static final String objectUserName = "objectUserName";
    /**
     * The stored key is the string value, not the field name. Here the value is "objectUserid" in
     * lower case, and any change to a value makes data already saved under the old value
     * unreachable.
     */
    public static final String objectUserId = "objectUserid";
    public static final String objectUserSex = "objectUserSex";
    public static final String objectHeadImageUrl = "objectHeadImageUrl";

    public static final String userName = "username";
    public static final String userId = "userid";
    public static final String headImageUrlKey = "headImageUrl";
    public static final String sex = "sex";

    public static final String currentUserId = "hx_current_user_id";

    public static final String actionContactChanged = "action_contact_changed";
    public static final String actionGroupChanged = "action_group_changed";

    public static final String msgType = "msgtype";
    public static final String userForbidden = "user_forbidden";
    public static final String conflict = "conflict";
    public static final String accountRemoved = "account_removed";
    public static final String itemChatroom = "item_chatroom";
    public static final String itemGroups = "item_groups";
    public static final String itemRobots = "item_robots";
    public static final String itemNewFriends = "item_new_friends";
    /**
     * save data end
     */


    public static String storageDir = Environment.getExternalStorageDirectory() + "/MiaoMiao_VR";


    /**
     * Ten remote image addresses. The trailing comma is allowed in a Java array initialiser and
     * adds no element.
     */
    public static final String[] sampleImageUrls = new String[]{
            "http://pic1.win4000.com/wallpaper/2017-10-30/59f68513a33ca.jpg",
            "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1589955014099&di=37bf0ccf8e872fa3f53753e17e8302e0&imgtype=0&src=http%3A%2F%2Fpic1.win4000.com%2Fpic%2F3%2Fcc%2F3933448155.jpg",
            "http://www.boruisz.com/images/nfwwomldfz4go3znnfwwoltdn5ws4y3o/pics/1612/1611218.jpg",
            "http://ww2.sinaimg.cn/large/0064sfU0jw1f663hur247j30m80xcq63.jpg",
            "http://00.minipic.eastday.com/20170406/20170406134755_357856349beab76664d9d13364729de1_6.jpeg",
            "http://e.hiphotos.baidu.com/zhidao/pic/item/d0c8a786c9177f3efb9cd67c71cf3bc79f3d5612.jpg",
            "http://himg2.huanqiu.com/attachment2010/2012/0607/20120607092030755.jpg",
            "http://img3.xcarimg.com/bbs/1364/20130516175735565860.jpg",
            "http://pic1.win4000.com/pic/8/19/10d31541964.jpg",
            "http://pic1.win4000.com/wallpaper/f/58bd29fe40cab.jpg",
    };

}

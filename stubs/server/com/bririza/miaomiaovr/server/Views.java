// A plain stand-in for the app's server (stubs/server): the JSON shapes of its answers, under the app's bean field names.
package com.bririza.miaomiaovr.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builds answers as maps (Gson writes them) from the store, seen by the user who asks. */
public class Views {
    final StandInServer s;

    Views(StandInServer s) {
        this.s = s;
    }

    Store st() {
        return s.store();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> map2(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** model.UserInfo: the signed-in user's own record */
    Map<String, Object> userInfo(Store.User u, String token) {
        Map<String, Object> m = simpleUser(u, null);
        m.put("id", u.id);
        m.put("token", token == null ? "" : token);
        m.put("telephone", u.telephone);
        m.put("wechat", u.wechat);
        m.put("birth", u.birth);
        m.put("realName", u.realName);
        m.put("busiType", u.busiType);
        m.put("inviteCode", u.inviteCode);
        m.put("balance", u.balance);
        m.put("fishBalance", u.fishBalance);
        m.put("score", u.score);
        m.put("status", u.status);
        return m;
    }

    /** model.SimpleUser: someone as the asker sees them (relation: 0 none, 1 I follow, 2 follows me, 3 both) */
    Map<String, Object> simpleUser(Store.User u, Store.User me) {
        Map<String, Object> m = map("userId", u.id, "nickName", u.nickName, "avatarUrl", s.url(u.avatarUrl),
                "backimgUrl", s.url(u.backimgUrl), "beautyId", u.beautyId, "sex", u.sex, "age", u.age,
                "constellation", u.constellation, "intro", u.intro, "area", u.area, "city", u.city, "type", u.type,
                "relation", st().relation(me, u.id));
        m.put("fansCnt", st().fansCount(u.id));
        m.put("followCnt", st().followCount(u.id));
        m.put("likeCnt", likesOf(u.id));
        return m;
    }

    long likesOf(long userId) {
        long n = 0;
        for (Store.Work w : st().works) if (w.userId == userId && !w.deleted) n += w.likeCnt;
        return n;
    }

    /** 1 coins, 2 points, 3 either, 0 free */
    static int payType(Store.Work w) {
        return w.price <= 0 ? 0 : w.payType == 2 || w.payType == 3 ? w.payType : 1;
    }

    static boolean byCoins(Store.Work w) {
        return payType(w) == 1 || payType(w) == 3;
    }

    static boolean byPoints(Store.Work w) {
        return payType(w) == 2 || payType(w) == 3;
    }

    /** the average of the stars users gave the work */
    long rating(Store.Work w) {
        long sum = 0, n = 0;
        for (Map.Entry<String, Integer> e : st().ratings.entrySet())
            if (e.getKey().endsWith(":" + w.workId)) {
                sum += e.getValue();
                n++;
            }
        return n == 0 ? 0 : Math.round((double) sum / n);
    }

    /** the user's latest purchase of the work, or null */
    Store.Purchase purchase(Store.User me, long workId) {
        Store.Purchase last = null;
        if (me != null) for (Store.Purchase p : st().purchases) if (p.userId == me.id && p.workId == workId) last = p;
        return last;
    }

    /** days left on a purchase: "" for one that never ends, negative once over */
    static String daysLeft(Store.Purchase p) {
        if (p == null || p.expireDays <= 0) return "";
        long end = p.time + p.expireDays * 86400000L;
        long left = end - System.currentTimeMillis();
        return String.valueOf(left >= 0 ? (left + 86399999L) / 86400000L : -((-left + 86399999L) / 86400000L));
    }

    static boolean expired(Store.Purchase p) {
        return p != null && p.expireDays > 0 && p.time + p.expireDays * 86400000L < System.currentTimeMillis();
    }

    /** may the user watch the work now: free, their own, or bought and not expired */
    boolean canPlay(Store.User me, Store.Work w) {
        if (payType(w) == 0) return true;
        if (me == null) return false;
        if (me.id == w.userId) return true;
        Store.Purchase p = purchase(me, w.workId);
        return p != null && !expired(p);
    }

    Map<String, Object> simpleWork(Store.Work w) {
        return map("workId", w.workId, "userId", w.userId, "title", w.title, "intro", w.intro,
                "coverImg", s.url(w.coverImg), "videoUrl", s.url(w.videoUrl), "vrType", w.vrType, "type", w.type,
                "price", w.price, "score", rating(w), "duration", w.duration, "address", w.address, "city", w.city,
                "likeCnt", w.likeCnt, "commentCnt", w.commentCnt, "collectCnt", w.collectCnt, "playCnt", w.playCnt,
                "transCnt", w.transCnt, "createDate", w.createDate);
    }

    /** model.VideoInfo: a work with its author and what the asker may do with it */
    Map<String, Object> videoInfo(Store.Work w, Store.User me) {
        Store st = st();
        Store.User author = st.user(w.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("workId", w.workId);
        m.put("userId", w.userId);
        m.put("title", w.title);
        m.put("coverImg", s.url(w.coverImg));
        m.put("description", w.intro);
        m.put("simpleWork", simpleWork(w));
        m.put("modelInfo", author == null ? map() : simpleUser(author, me));
        String key = (me == null ? "" : me.id) + ":" + w.workId;
        m.put("hasLike", me != null && st.likes.contains(key) ? 1 : 0);
        m.put("hasCollect", me != null && st.collects.contains(key) ? 1 : 0);
        Store.Purchase p = purchase(me, w.workId);
        boolean play = canPlay(me, w);
        m.put("hasScore", st.ratings.containsKey(key) ? 1 : 0);
        m.put("canPlay", play ? 1 : 0);
        m.put("canBuy", !play && byCoins(w) && me != null && me.balance >= w.price ? 1 : 0);
        m.put("canUseScore", !play && byPoints(w) && me != null && me.score >= w.price ? 1 : 0);
        m.put("canShare", !play && byPoints(w) ? 1 : 0);
        m.put("price", w.price);
        m.put("payType", payType(w));
        m.put("buyExpireDays", w.expireDays);
        m.put("expireDays", daysLeft(p));
        m.put("distance", 0);
        List<Map<String, Object>> scroll = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0 && scroll.size() < 5; i--) {
            Store.Comment c = st.comments.get(i);
            Store.User cu = st.user(c.userId);
            if (c.workId == w.workId && !c.deleted && cu != null)
                scroll.add(map("commentId", c.commentId, "avatarUrl", s.url(cu.avatarUrl), "content", c.content));
        }
        m.put("scrollCommentList", scroll);
        return m;
    }

    /** not deleted, not marked "not interested" by the asker, its author not blocked by the asker */
    boolean visible(Store.Work w, Store.User me) {
        if (w.deleted) return false;
        return me == null || (!st().hiddenWorks.contains(me.id + ":" + w.workId) && !st().blocked(me, w.userId));
    }

    /** the works that pass the test, newest first, the page the request asks for, as VideoInfo */
    List<Map<String, Object>> pageOf(Req r, java.util.function.Predicate<Store.Work> test) {
        List<Store.Work> all = new ArrayList<>();
        for (int i = st().works.size() - 1; i >= 0; i--) {
            Store.Work w = st().works.get(i);
            if (visible(w, r.user) && test.test(w)) all.add(w);
        }
        return videoInfos(Store.page(all, r), r.user);
    }

    List<Map<String, Object>> videoInfos(List<Store.Work> ws, Store.User me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Work w : ws) out.add(videoInfo(w, me));
        return out;
    }
}

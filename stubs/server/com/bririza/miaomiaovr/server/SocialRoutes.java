// A plain stand-in for the app's server (stubs/server): /social/* (follow, like, collect, share record, block) and /qrCode/mini.
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

public class SocialRoutes {
    final StandInServer s;
    final Views v;

    SocialRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        // data: the URL of a QR image for a user's card (type 1, userId) or a work (type 2, workId)
        s.open("/qrCode/mini", r -> {
            Store st = s.store();
            String path;
            if (r.integer("type", 1) == 2) {
                if (st.work(r.num("workId", -1)) == null) throw new Fail(404, "作品不存在");
                path = "/upload/qr/work_" + r.num("workId", -1) + ".png";
            } else {
                if (st.user(r.num("userId", -1)) == null) throw new Fail(404, "用户不存在");
                path = "/upload/qr/user_" + r.num("userId", -1) + ".png";
            }
            if (!st.uploads.containsKey(path)) st.uploads.put(path, qrBytes());
            return s.url(path);
        });
        s.user("/social/transWork", this::share);
        // type 1 follow, 0 unfollow
        s.user("/social/follow", r -> {
            Store st = s.store();
            Store.User to = st.user(r.num("toUserId", -1));
            if (to == null) throw new Fail(404, "用户不存在");
            if (to.id == r.user.id) throw new Fail(400, "不能关注自己");
            String key = r.user.id + ">" + to.id;
            if (r.integer("type", 1) == 1) {
                if (st.blocked(to, r.user.id)) throw new Fail(400, "对方已将你拉黑");
                if (st.follows.add(key)) st.notice(to.id, r.user.id, "fans", 0, "");
            } else {
                st.follows.remove(key);
            }
            return null;
        });
        // status 1 like, 0 unlike
        s.user("/social/likeWork", r -> {
            Store.Work w = work(r);
            String key = r.user.id + ":" + w.workId;
            if (r.integer("status", 1) == 1) {
                if (s.store().likes.add(key)) {
                    w.likeCnt++;
                    if (w.userId != r.user.id) s.store().notice(w.userId, r.user.id, "like", w.workId, "");
                }
            } else if (s.store().likes.remove(key)) {
                w.likeCnt--;
            }
            return null;
        });
        // status 1 collect, 0 uncollect
        s.user("/social/collect", r -> {
            Store.Work w = work(r);
            String key = r.user.id + ":" + w.workId;
            if (r.integer("status", 1) == 1) {
                if (s.store().collects.add(key)) w.collectCnt++;
            } else if (s.store().collects.remove(key)) {
                w.collectCnt--;
            }
            return null;
        });
        // stars (1..5) for a work one may watch
        s.user("/social/score", r -> {
            Store.Work w = work(r);
            int stars = r.integer("score", 0);
            if (stars < 1 || stars > 5) throw new Fail(400, "评分须为1到5星");
            if (!v.canPlay(r.user, w)) throw new Fail(400, "购买后才能评分");
            s.store().ratings.put(r.user.id + ":" + w.workId, stars);
            return null;
        });
        s.user("/social/black", this::black);
    }

    static byte[] qrBytes() {
        try {
            return Req.readAll(SocialRoutes.class.getResourceAsStream("upload/qr.png"));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Store.Work work(Req r) {
        Store.Work w = s.store().work(r.num("workId", -1));
        if (w == null) throw new Fail(404, "作品不存在");
        return w;
    }

    /** a share of a work: counts it; isForWatch=1 unlocks a work priced in points (canShare) */
    Object share(Req r) {
        Store st = s.store();
        Store.Work w = work(r);
        w.transCnt++;
        if (r.integer("isForWatch", 0) == 1 && !v.canPlay(r.user, w) && Views.byPoints(w)) {
            Store.Purchase p = new Store.Purchase();
            p.userId = r.user.id;
            p.workId = w.workId;
            p.payType = "share";
            p.time = System.currentTimeMillis();
            p.expireDays = w.expireDays;
            st.purchases.add(p);
        }
        return v.videoInfo(w, r.user);
    }

    /** type 1: not interested in a work (it leaves the asker's lists); type 2: block a user (userId, or a work's author) */
    Object black(Req r) {
        Store st = s.store();
        int type = r.integer("type", 0);
        if (type == 1) {
            st.hiddenWorks.add(r.user.id + ":" + work(r).workId);
        } else if (type == 2) {
            long target = r.has("userId") ? r.num("userId", -1) : work(r).userId;
            if (st.user(target) == null) throw new Fail(404, "用户不存在");
            if (target == r.user.id) throw new Fail(400, "不能拉黑自己");
            st.blacks.add(r.user.id + ">" + target);
            st.follows.remove(r.user.id + ">" + target);
        } else {
            throw new Fail(400, "type 不正确");
        }
        return null;
    }
}

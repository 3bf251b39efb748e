// A plain stand-in for the app's server (stubs/server): /order/buyWork (unlocking a paid work with coins or points)
// and /order/buyPrivate (paying a creator for their contact details), and /model/* (a creator's profile).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.Map;

public class OrderRoutes {
    final StandInServer s;
    final Views v;

    OrderRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        s.user("/order/buyWork", this::buyWork);
        s.user("/order/buyPrivate", this::buyPrivate);
        // model.ModelInfo
        s.open("/model/getInfo", r -> {
            Store.User u = model(r);
            Map<String, Object> su = v.simpleUser(u, r.user);
            return Views.map("simpleUser", su, "userId", u.id, "relation", su.get("relation"), "fansCnt", su.get("fansCnt"),
                    "followCnt", su.get("followCnt"), "likeCnt", su.get("likeCnt"));
        });
        s.user("/model/private", r -> secret(model(r), r.user));
    }

    Store.User model(Req r) {
        Store.User u = s.store().user(r.num("modelUserId", -1));
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    /** pays with points where the work takes them and they suffice, else with coins; the author earns the coins */
    Object buyWork(Req r) {
        Store st = s.store();
        Store.Work w = st.work(r.num("workId", -1));
        if (w == null) throw new Fail(404, "作品不存在");
        Store.User me = r.user;
        if (v.canPlay(me, w)) throw new Fail(400, Views.payType(w) == 0 ? "免费作品无需购买" : "您已购买该作品");
        Store.Purchase p = new Store.Purchase();
        if (Views.byPoints(w) && me.score >= w.price) {
            me.score -= w.price;
            st.scoreLog(me.id, 2, -w.price, w.userId);
            p.payType = "score";
        } else if (Views.byCoins(w) && me.balance >= w.price) {
            me.balance -= w.price;
            st.walletLog(me.id, 1, 1, 0, -w.price, w.userId);
            Store.User author = st.user(w.userId);
            if (author != null) {
                author.fishBalance += w.price;
                st.walletLog(author.id, 2, 5, 0, w.price, me.id);
            }
            p.payType = "coin";
        } else {
            throw new Fail(400, Views.byCoins(w) ? "喵币余额不足" : "积分不足");
        }
        p.userId = me.id;
        p.workId = w.workId;
        p.time = System.currentTimeMillis();
        p.expireDays = w.expireDays;
        st.purchases.add(p);
        Store.Notice n = st.notice(w.userId, me.id, "reward", w.workId, "");
        n.amount = w.price;
        return v.videoInfo(w, me);
    }

    /** model.SecretInfo: the contact details once paid for (or one's own), else the price and whether coins suffice */
    Map<String, Object> secret(Store.User owner, Store.User me) {
        boolean open = owner.id == me.id || s.store().privates.contains(me.id + ">" + owner.id);
        long price = s.store().privatePrice;
        return Views.map("telephone", open ? owner.telephone : "", "wechat", open ? owner.wechat : "", "price", price,
                "canBuy", me.balance >= price ? 1 : 0);
    }

    Object buyPrivate(Req r) {
        Store st = s.store();
        Store.User owner = model(r);
        if (owner.id == r.user.id || st.privates.contains(r.user.id + ">" + owner.id)) return secret(owner, r.user);
        long price = st.privatePrice;
        if (r.user.balance < price) throw new Fail(400, "喵币余额不足");
        r.user.balance -= price;
        owner.fishBalance += price;
        st.walletLog(r.user.id, 1, 2, 0, -price, owner.id);
        st.walletLog(owner.id, 2, 3, 0, price, r.user.id);
        st.privates.add(r.user.id + ">" + owner.id);
        Store.Notice n = st.notice(owner.id, r.user.id, "reward", 0, "");
        n.amount = price;
        n.type = 2;
        return secret(owner, r.user);
    }
}

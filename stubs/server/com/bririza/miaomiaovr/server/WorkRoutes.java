// A plain stand-in for the app's server (stubs/server): /work/* (details, a creator's works, bought and collected works, plays, deleting).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.Iterator;

public class WorkRoutes {
    final StandInServer s;
    final Views v;

    WorkRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        s.user("/work/playComplete", r -> {
            Store.Work w = work(r);
            w.playCnt++;
            s.store().plays.add(w.workId);
            return null;
        });
        s.open("/work/detail", r -> v.videoInfo(work(r), r.user));
        // a creator's works: type 0 short videos, 1 VR videos, anything else both
        s.open("/work/modelWorkList", r -> {
            final long owner = r.num("modelUserId", r.user == null ? -1 : r.user.id);
            final int type = r.integer("type", -1);
            return v.pageOf(r, w -> w.userId == owner && kind(w, type));
        });
        // the works the asker bought (expired ones too, until removed): type 0 short, 1 VR, else all
        s.user("/work/buyList", r -> {
            final int type = r.integer("type", -1);
            return v.pageOf(r, w -> w.userId != r.user.id && v.purchase(r.user, w.workId) != null && kind(w, type));
        });
        s.user("/work/collectWorkList", r -> {
            final int vr = r.integer("vrType", -1);
            return v.pageOf(r, w -> s.store().collects.contains(r.user.id + ":" + w.workId) && (vr < 0 || w.vrType == vr));
        });
        s.user("/work/deleteWork", r -> {
            Store.Work w = work(r);
            if (w.userId != r.user.id) throw new Fail(403, "只能删除自己的作品");
            w.deleted = true;
            return null;
        });
        s.user("/work/removeExpireWork", r -> {
            Store.Work w = work(r);
            Store.Purchase p = v.purchase(r.user, w.workId);
            if (p == null) throw new Fail(404, "未购买该作品");
            if (!Views.expired(p)) throw new Fail(400, "作品尚未过期");
            for (Iterator<Store.Purchase> it = s.store().purchases.iterator(); it.hasNext(); ) {
                Store.Purchase q = it.next();
                if (q.userId == r.user.id && q.workId == w.workId) it.remove();
            }
            return null;
        });
    }

    static boolean kind(Store.Work w, int type) {
        return type == 0 ? w.vrType == 0 : type == 1 ? w.vrType == 1 : true;
    }

    Store.Work work(Req r) {
        Store.Work w = s.store().work(r.num("workId", -1));
        if (w == null) throw new Fail(404, "作品不存在");
        return w;
    }
}

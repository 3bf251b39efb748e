// A plain stand-in for the app's server (stubs/server): /work/* (details, lists, plays, deleting).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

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
    }

    Store.Work work(Req r) {
        Store.Work w = s.store().work(r.num("workId", -1));
        if (w == null) throw new Fail(404, "作品不存在");
        return w;
    }
}

// A plain stand-in for the app's server (stubs/server): /message/* and /news/list.
package com.bririza.miaomiaovr.server;

public class MessageRoutes {
    final StandInServer s;
    final Views v;

    MessageRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        // unread counts per kind (model.RedPointInfo)
        s.user("/message/newSignal", r -> Views.map("fansFlag", unread(r, "fans"), "likeFlag", unread(r, "like"),
                "rewardFlag", unread(r, "reward"), "commentFlag", unread(r, "comment"), "sysFlag", unread(r, "sys")));
    }

    int unread(Req r, String kind) {
        int n = 0;
        for (Store.Notice m : s.store().notices) if (m.userId == r.user.id && kind.equals(m.kind) && !m.read) n++;
        return n;
    }
}

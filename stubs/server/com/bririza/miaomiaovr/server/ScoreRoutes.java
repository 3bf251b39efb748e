// A plain stand-in for the app's server (stubs/server): /score/* (points, their history, invitations).
package com.bririza.miaomiaovr.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScoreRoutes {
    final StandInServer s;
    final Views v;

    ScoreRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        // model.ScoreInfo: points, and whether the user has ever charged (hasPay 1)
        s.user("/score/getInfo", r -> Views.map("score", r.user.score, "hasPay", hasPaid(r.user) ? 1 : 0));
        // model.ScoreRecord, newest first: {userScoreLog: {type, score, createDate}, simpleUser: the other user}
        s.user("/score/recordList", r -> {
            List<Object> out = new ArrayList<>();
            List<Store.Log> logs = s.store().scoreLogs;
            for (int i = logs.size() - 1; i >= 0; i--) {
                Store.Log l = logs.get(i);
                if (l.userId != r.user.id) continue;
                Store.User other = s.store().user(l.otherUserId);
                Map<String, Object> m = Views.map("userScoreLog", Views.map("type", l.type, "score", l.amount, "createDate", l.createDate));
                if (other != null) m.put("simpleUser", v.simpleUser(other, r.user));
                out.add(m);
            }
            return Store.page(out, r);
        });
        // model.InvitationRecord: the users who registered with the asker's invite code (shown as the app shows it: the beautyId, else the inviteCode)
        s.user("/score/inviteList", r -> {
            List<Object> out = new ArrayList<>();
            for (Store.User u : s.store().users)
                if (u.inviterId == r.user.id)
                    out.add(Views.map("inviteRecord", Views.map("inviteCode", r.user.beautyId.isEmpty() ? r.user.inviteCode : r.user.beautyId, "createDate", u.createDate),
                            "toUser", v.simpleUser(u, r.user)));
            return Store.page(out, r);
        });
    }

    boolean hasPaid(Store.User u) {
        for (Store.Log l : s.store().walletLogs) if (l.userId == u.id && l.type == 0) return true;
        return false;
    }
}

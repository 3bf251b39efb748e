// A plain stand-in for the app's server (stubs/server): /search/* (users by nickname or miao id, works by title or intro).
package com.bririza.miaomiaovr.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchRoutes {
    SearchRoutes(final StandInServer s) {
        final Views v = new Views(s);
        // model.SearchUserInfo: {simpleUser, fansCnt}
        s.open("/search/searchUser", r -> {
            String k = r.str("keyword").trim().toLowerCase();
            List<Object> out = new ArrayList<>();
            // recommend=1 without a keyword: the users the asker doesn't follow yet
            boolean rec = k.isEmpty() && r.integer("recommend", 0) == 1;
            if (k.isEmpty() && !rec) return out;
            for (Store.User u : s.store().users) {
                if (s.store().blocked(r.user, u.id)) continue;
                if (rec ? r.user == null || (u.id != r.user.id && !s.store().follows(r.user.id, u.id))
                        : u.nickName.toLowerCase().contains(k) || u.beautyId.equalsIgnoreCase(k)) {
                    Map<String, Object> su = v.simpleUser(u, r.user);
                    out.add(Views.map("simpleUser", su, "fansCnt", su.get("fansCnt")));
                }
            }
            return Store.page(out, r);
        });
        s.open("/search/searchWork", r -> {
            final String k = r.str("keyword").trim().toLowerCase();
            if (k.isEmpty()) return new ArrayList<>();
            return v.pageOf(r, w -> w.title.toLowerCase().contains(k) || w.intro.toLowerCase().contains(k));
        });
    }
}

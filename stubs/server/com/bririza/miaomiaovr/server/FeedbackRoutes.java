// A plain stand-in for the app's server (stubs/server): /feedback/* (advice, report reasons, reports of works and users).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackRoutes {
    final StandInServer s;

    FeedbackRoutes(StandInServer server) {
        s = server;
        s.user("/feedback/advice", r -> {
            if (r.str("content").trim().isEmpty()) throw new Fail(400, "请输入反馈内容");
            s.store().feedback.add(Views.map2("userId", String.valueOf(r.user.id), "content", r.str("content"), "createDate", Store.now()));
            return null;
        });
        s.anon("/feedback/itemList", r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Item i : s.store().reportItems) out.add(Views.map("id", i.id, "item", i.item));
            return out;
        });
        s.user("/feedback/tipOff", this::tipOff);
        s.user("/feedback/tipOffUser", this::tipOff);
    }

    /** a report of a work (workId) or of a user (userId) for one or more reasons (tipOffIds "1,3") */
    Object tipOff(Req r) {
        Store st = s.store();
        if (r.has("workId") && r.num("workId", 0) > 0) {
            if (st.work(r.num("workId", 0)) == null) throw new Fail(404, "作品不存在");
        } else if (st.user(r.num("userId", -1)) == null) {
            throw new Fail(404, "用户不存在");
        }
        String ids = r.str("tipOffIds").trim();
        if (ids.isEmpty()) throw new Fail(400, "请选择举报原因");
        for (String id : ids.split(",")) {
            boolean known = false;
            for (Store.Item i : st.reportItems) known |= String.valueOf(i.id).equals(id.trim());
            if (!known) throw new Fail(400, "举报原因不存在");
        }
        Map<String, String> t = Views.map2("userId", String.valueOf(r.user.id), "workId", r.str("workId"),
                "toUserId", r.str("userId"), "tipOffIds", ids, "extraContent", r.str("extraContent"), "createDate", Store.now());
        st.tipOffs.add(t);
        return null;
    }
}

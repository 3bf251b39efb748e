// A plain stand-in for the app's server (stubs/server): /serve/* (applying to shoot VR).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.Map;

public class ServeRoutes {
    static final int FANS_NEEDED = 100, WORKS_NEEDED = 3;
    final StandInServer s;

    ServeRoutes(StandInServer server) {
        s = server;
        s.user("/serve/getApplyInfo", this::info);
        s.user("/serve/vrApply", r -> {
            Map<String, Object> info = info(r);
            if ((Integer) info.get("status") != 0) throw new Fail(400, "您已提交过申请");
            if ((Long) info.get("fansCnt") < FANS_NEEDED || (Long) info.get("publishVideoCnt") < WORKS_NEEDED
                    || !(Boolean) info.get("mobileBind")) throw new Fail(400, "未满足申请条件");
            s.store().applies.put(r.user.id, Views.map2("status", "2", "createDate", Store.now()));
            return null;
        });
    }

    /** model.ServiceInfo: status 0 not applied, 2 applied and waiting, 1 reviewed */
    Map<String, Object> info(Req r) {
        Store st = s.store();
        long works = 0;
        for (Store.Work w : st.works) if (w.userId == r.user.id && !w.deleted) works++;
        Map<String, String> a = st.applies.get(r.user.id);
        return Views.map("status", a == null ? 0 : Integer.parseInt(a.get("status")), "fansCnt", st.fansCount(r.user.id),
                "publishVideoCnt", works, "mobileBind", UserRoutes.isMobile(r.user.telephone));
    }
}

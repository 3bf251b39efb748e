// A plain stand-in for the app's server (stubs/server): /lock/* (the screen-time lock, type 1, and the teen lock, type 2).
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

import java.util.ArrayList;
import java.util.List;

public class LockRoutes {
    final StandInServer s;

    LockRoutes(StandInServer server) {
        s = server;
        s.user("/lock/getLockInfo", r -> {
            List<Object> out = new ArrayList<>();
            for (int type = 1; type <= 2; type++) {
                Store.Lock l = s.store().locks.get(r.user.id + ":" + type);
                if (l != null) out.add(Views.map("type", l.type, "duration", l.duration.isEmpty() ? 0 : Integer.parseInt(l.duration)));
            }
            return out;
        });
        s.user("/lock/openLock", r -> {
            int type = type(r);
            if (lock(r, type) != null) throw new Fail(400, "该模式已开启");
            if (type == 1 && r.integer("duration", 0) <= 0) throw new Fail(400, "请选择时长");
            Store.Lock l = new Store.Lock();
            l.type = type;
            l.duration = type == 1 ? String.valueOf(r.integer("duration", 0)) : "";
            l.password = password(r.str("password"));
            s.store().locks.put(r.user.id + ":" + type, l);
            return null;
        });
        // data: whether the password opens the lock of the type
        s.user("/lock/verifyLock", r -> {
            Store.Lock l = lock(r, type(r));
            return l != null && l.password.equals(r.str("password"));
        });
        s.user("/lock/changePwd", r -> {
            Store.Lock l = opened(r);
            if (!l.password.equals(r.str("oldPassword"))) throw new Fail(400, "原密码错误");
            l.password = password(r.str("newPassword"));
            return null;
        });
        s.user("/lock/closeLock", r -> {
            Store.Lock l = opened(r);
            if (!l.password.equals(r.str("password"))) throw new Fail(400, "密码错误");
            s.store().locks.remove(r.user.id + ":" + l.type);
            return null;
        });
    }

    static int type(Req r) {
        int t = r.integer("type", 0);
        if (t != 1 && t != 2) throw new Fail(400, "模式不存在");
        return t;
    }

    static String password(String p) {
        if (!p.matches("\\d{4}")) throw new Fail(400, "请输入4位数字密码");
        return p;
    }

    Store.Lock lock(Req r, int type) {
        return s.store().locks.get(r.user.id + ":" + type);
    }

    Store.Lock opened(Req r) {
        Store.Lock l = lock(r, type(r));
        if (l == null) throw new Fail(400, "该模式未开启");
        return l;
    }
}

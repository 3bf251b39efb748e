// A plain stand-in for the app's server (stubs/server): /home/* (the recommended, followed and same-city feeds).
package com.bririza.miaomiaovr.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HomeRoutes {
    final StandInServer s;
    final Views v;

    HomeRoutes(StandInServer server) {
        s = server;
        v = new Views(server);
        // the most liked first, then the newest; vrType (0 plain, 1 VR) and type (0 free, 1 paid) narrow it when given
        s.open("/home/recWorkList", r -> {
            List<Store.Work> all = new ArrayList<>();
            for (Store.Work w : s.store().works) if (v.visible(w, r.user) && kind(r, w)) all.add(w);
            Collections.reverse(all);
            all.sort((a, b) -> Long.compare(b.likeCnt, a.likeCnt));
            return v.videoInfos(Store.page(all, r), r.user);
        });
        // the works of the people the asker follows, newest first (none for a guest)
        s.open("/home/followWorkList", r -> v.pageOf(r, w -> r.user != null && s.store().follows(r.user.id, w.userId) && kind(r, w)));
        // works of the city (any city when none is given), nearest first when lat/lot are given; distance in metres
        s.open("/home/localWorkList", r -> {
            String city = r.str("city").replaceAll("市$", "");
            double lat = num(r.str("lat")), lot = num(r.str("lot"));
            boolean here = lat != 0 || lot != 0;
            List<Store.Work> all = new ArrayList<>();
            for (int i = s.store().works.size() - 1; i >= 0; i--) {
                Store.Work w = s.store().works.get(i);
                if (v.visible(w, r.user) && (city.isEmpty() || w.city.replaceAll("市$", "").equals(city))) all.add(w);
            }
            if (here) all.sort((a, b) -> Double.compare(metres(lat, lot, a), metres(lat, lot, b)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Work w : Store.page(all, r)) {
                Map<String, Object> m = v.videoInfo(w, r.user);
                m.put("distance", here ? (int) Math.round(metres(lat, lot, w)) : 0);
                out.add(m);
            }
            return out;
        });
    }

    static boolean kind(Req r, Store.Work w) {
        int vr = r.integer("vrType", -1), type = r.integer("type", -1);
        return (vr < 0 || w.vrType == vr) && (type < 0 || w.type == type);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** great-circle distance from (lat, lot) to the work's place */
    static double metres(double lat, double lot, Store.Work w) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(w.lat);
        double dp = p2 - p1, dl = Math.toRadians(w.lot - lot);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

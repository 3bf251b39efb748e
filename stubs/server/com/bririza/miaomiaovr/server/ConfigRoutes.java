// A plain stand-in for the app's server (stubs/server): /config/list and /push/bindClientId.
package com.bririza.miaomiaovr.server;

import java.util.ArrayList;
import java.util.List;

public class ConfigRoutes {
    ConfigRoutes(final StandInServer s) {
        s.anon("/config/list", r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Config c : s.store().configs)
                out.add(Views.map("configKey", c.configKey, "configValue", s.url(c.configValue)));
            return out;
        });
        // the push service's client id, remembered for the signed-in user (a guest's is accepted and dropped)
        s.open("/push/bindClientId", r -> {
            if (r.user != null) r.user.clientId = r.str("clientId");
            return null;
        });
    }
}

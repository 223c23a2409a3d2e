/*
 * Stand-in backend (see StubServer): the app-wide endpoints of com.galtator.pro.network.ApiService
 * that belong to no screen part: the events and error logs the app reports (kept in the "events"
 * table), the device id, and the settings and ROM list the app reads, answered from data.json.
 */
package com.galtator.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppRoutes implements Routes {

    private static final String[] EVENT_PATHS = {
            "event/event/sendMessage", "event/romStartTime/sendMessage", "event/romUseTime/sendMessage",
            "event/orderEntrance/sendMessage", "event/userRegisterTrail/sendMessage", "event/romEvent/sendMessage",
            "event/romApp/sendMessage", "event/userPhoneApp/sendMessage", "event/romInstallApp/sendMessage",
            "event/romLead/sendMessage", "event/romRemoteDownload/sendMessage", "event/app/sendMessage",
            "event/romCount/sendMessage", "gather/logError/save",
    };

    @Override
    public void register(StubServer s) {
        for (String path : EVENT_PATHS) {
            s.post(path, this::keepEvent);
        }
        s.post("login/uuid/saveUuid", this::keepEvent);
        s.post("api/channel/getConfig", req -> req.server.store.shipped("channelConfig"));
        s.post("api/version/updateVersion", req -> req.server.store.shipped("appVersion"));
        s.post("api/ad/getConfig", req -> req.server.store.shipped("adConfig"));
        s.post("api/systemRom/getOnOff", req -> req.server.store.shipped("romOnOff"));
        s.post("api/romVersion/update", this::romUpdates);
    }

    private Object keepEvent(Req req) {
        Map<String, Object> row = new LinkedHashMap<>(req.params);
        row.put("path", req.path);
        row.put("time", System.currentTimeMillis());
        synchronized (req.server.store) {
            req.server.store.table("events").add(row);
        }
        return null;
    }

    /**
     * For each ROM the app runs (romList, one spec a VM), the newest shipped release of that system
     * when it is newer, else null: the answer lines up with the app's VM list.
     */
    private Object romUpdates(Req req) {
        List<Object> results = new ArrayList<>();
        Object shipped = req.server.store.shipped("roms");
        Object asked = req.params.get("romList");
        if (shipped instanceof List && asked instanceof List) {
            for (Object spec : (List<?>) asked) {
                Map<String, Object> result = null;
                if (spec instanceof Map) {
                    Map<?, ?> s = (Map<?, ?>) spec;
                    int have = s.get("versionCode") instanceof Number ? ((Number) s.get("versionCode")).intValue() : 0;
                    for (Object rom : (List<?>) shipped) {
                        Map<?, ?> r = (Map<?, ?>) rom;
                        int version = ((Number) r.get("versionCode")).intValue();
                        if (String.valueOf(r.get("systemId")).equals(String.valueOf(s.get("systemId"))) && version > have) {
                            have = version;
                            result = new LinkedHashMap<>();
                            result.put("systemId", r.get("systemId"));
                            result.put("versionCode", version);
                            result.put("vmRomVersionResult", r);
                        }
                    }
                }
                results.add(result);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("romUpdateResults", results);
        return out;
    }
}

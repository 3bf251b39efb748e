// A plain stand-in for the app's server (stubs/server): /file/upload and the H5 players under /upload/.
package com.bririza.miaomiaovr.server;

import com.bririza.miaomiaovr.server.StandInServer.Fail;

public class FileRoutes {
    FileRoutes(final StandInServer s) {
        // keeps the file part "file" and answers its URL on this server (data is the URL string)
        s.user("/file/upload", r -> {
            byte[] b = r.files.get("file");
            if (b == null || b.length == 0) throw new Fail(400, "请选择文件");
            String name = r.fileNames.get("file");
            String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".png";
            String path = "/upload/u" + s.store().newId() + ext.toLowerCase();
            s.store().uploads.put(path, b);
            return s.url(path);
        });
        s.anon("/upload/vr_player/index.html", r -> page("VR", r));
        s.anon("/upload/web_player/index.html", r -> page("Web", r));
    }

    /** a plain page naming the video it was given: ?path=../dir&url=name stands for /upload/dir/name.mp4 */
    static String page(String kind, Req r) {
        String dir = r.str("path").startsWith("../") ? r.str("path").substring(3) : r.str("path");
        String video = "/upload/" + dir + "/" + r.str("url") + ".mp4";
        String safe = video.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + kind + " player</title></head><body>"
                + "<h1>" + kind + " player (stand-in)</h1><p id=\"video\">" + safe + "</p>"
                + "<video src=\"" + safe + "\" controls></video></body></html>";
    }
}

// A plain stand-in for the app's server (stubs/server): /file/upload and the H5 players under /upload/.
package com.bririza.miaomiaovr.server;

public class FileRoutes {
    FileRoutes(StandInServer s) {
    }
}

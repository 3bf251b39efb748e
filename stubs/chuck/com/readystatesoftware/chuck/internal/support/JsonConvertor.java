// A small working replacement of Chuck's JsonConvertor (com.readystatesoftware.chuck, served only with
// support-library dependencies): the shared pretty-printing Gson.
package com.readystatesoftware.chuck.internal.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonConvertor {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    public static Gson getInstance() {
        return GSON;
    }
}

package com.android.base.tools;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files from res/raw.
 */
public class RawResourceUtils {

    /** The file as UTF-8 text; "" for an unknown id or a read error. */
    public static String readRawText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return AssetUtils.readText(in);
        } catch (IOException | Resources.NotFoundException e) {
            return "";
        }
    }
}

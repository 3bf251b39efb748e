/*
 * Stores lists as JSON strings in one private SharedPreferences file. Gson writes VideoInfo and
 * Poi lists under keys the caller chooses and reads them back, and removeVideos filters one video
 * list against another by workId. A key must be saved and loaded with the same element type,
 * because loading parses whatever string the key holds into the type asked for.
 * AppApplication.getInstance() must already be available before any call.
 */
package com.bririza.miaomiaovr.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class ListCacheUtil {
    /**
     * One file holds every key; renaming it leaves earlier cached lists unreachable.
     */
    private final static String prefsName = "APP_MIAOMIAO_VR";


    public static void saveVideoList(String key, ArrayList<VideoInfo> list) {
        SharedPreferences.Editor sp = AppApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String jsonString = gson.toJson(list);

        // Only this key is replaced; lists stored under other keys are kept.
        // commit() writes synchronously on the calling thread.
        sp.remove(key);
        sp.putString(key, jsonString);
        sp.commit();
    }

    public static ArrayList<VideoInfo> loadVideoList(String key) {
        ArrayList<VideoInfo> list = new ArrayList<>();

        String listStr = AppApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);

        // A key that was never saved gives a new empty list, not null.
        if (listStr == null) {
            return list;
        }
        // 指定序列化类型
        Type listType = new TypeToken<ArrayList<VideoInfo>>() {
        }.getType();
        // 将 JSON 字符串反序列化为 List<VideoInfo>
        Gson gson = new Gson();
        // A list saved as null is stored as the JSON text "null" and comes back here as null.
        // Malformed JSON throws to the caller.
        list = gson.fromJson(listStr, listType);


        return list;
    }

    public static void savePoiList(String key, ArrayList<Poi> list) {
        SharedPreferences.Editor sp = AppApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

        Gson gson = new Gson();
        String jsonString = gson.toJson(list);

        // Same single-key replace as saveVideoList.
        sp.remove(key);
        sp.putString(key, jsonString);
        sp.commit();

    }

    public static ArrayList<Poi> loadPoiList(String key) {

        ArrayList<Poi> list = new ArrayList<>();

        String listStr = AppApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);


        // Same missing-key rule as loadVideoList: a new empty list is returned.
        if (listStr == null) {
            return list;
        }
        // 指定序列化类型
        Type listType = new TypeToken<ArrayList<Poi>>() {
        }.getType();
        // 将 JSON 字符串反序列化为 List<Poi>
        Gson gson = new Gson();
        // The same null and malformed-JSON cases as loadVideoList apply here.
        list = gson.fromJson(listStr, listType);

        return list;
    }



    /**
     * Removes in place, from originalList, every video whose workId matches any entry in
     * secondaryList, and returns that same list. Duplicates are all removed, and each original
     * item is checked against the whole secondary list.
     */
    public static ArrayList<VideoInfo> removeVideos(ArrayList<VideoInfo> originalList, ArrayList<VideoInfo> secondaryList) {
        Iterator<VideoInfo> iterator = originalList.iterator();
        while (iterator.hasNext()) {
            VideoInfo video = iterator.next();
            // 检查原始列表中的对象是否存在于二级列表中
            for (int i = 0; i < secondaryList.size(); i++) {
                if (video.workId == secondaryList.get(i).workId) {
                    // 如果存在，则移除
                    iterator.remove();
                    break;
                }
            }
        }
        return originalList;
    }

}

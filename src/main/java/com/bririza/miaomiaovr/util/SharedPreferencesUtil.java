/*
 * Stores lists of VideoInfo or Poi objects as Gson JSON strings in one private SharedPreferences
 * file, keyed by a caller-chosen tag, and reads them back into typed lists. Video and Poi lists
 * share that file and key space, so each tag should hold only one kind of list. listRem removes
 * from one video list every entry whose workId appears in a second list.
 */
package com.bririza.miaomiaovr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.Poi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class SharedPreferencesUtil {
    private static final String SHARENAME = "APP_MIAOMIAO_VR";

    /**
     * 保存List
     * @param tag
     * @param datalist
     */
    public static void setDataList(String tag, ArrayList<VideoInfo> datalist) {
        SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SHARENAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        // Only the entry under this tag is replaced; lists saved under any other tag, Poi lists
        // included, are kept.
        editor.remove(tag);
        editor.putString(tag, strJson);
        // commit writes synchronously on the calling thread, and its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * 获取List
     * @param tag
     * @return
     */
    public static ArrayList<VideoInfo> getDataList(String tag){
        ArrayList<VideoInfo> datalist=new ArrayList<VideoInfo>();
        SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        // A tag that was never saved gives null here, and the method then returns a new empty list
        // rather than null.
        String strJson = sp.getString(tag, null);
        if (strJson == null) {
            return datalist;
        }
        Gson gson = new Gson();
        // If null was saved, the stored text is the JSON literal null and Gson returns null, so
        // callers can still get null back from this method.
        datalist = gson.fromJson(strJson, new TypeToken<ArrayList<VideoInfo>>(){}.getType());
        return datalist;

    }

    /**
     * 保存List
     * @param tag
     * @param datalist
     */
    public static void setDataListPoi(String tag, ArrayList<Poi> datalist) {
        SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SHARENAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        // Same as setDataList: only this tag's entry is replaced; saved video lists are kept.
        editor.remove(tag);
        editor.putString(tag, strJson);
        editor.commit();
    }

    /**
     * 获取List
     * @param tag
     * @return
     */
    public static ArrayList<Poi> getDataListPoi(String tag){
        ArrayList<Poi> datalist=new ArrayList<Poi>();
        SharedPreferences sp = AppApplication.getInstance().getSharedPreferences(SHARENAME, Context.MODE_PRIVATE);
        String strJson = sp.getString(tag, null);
        if (strJson == null) {
            return datalist;
        }
        Gson gson = new Gson();
        // If this tag holds video JSON, Gson maps by field name: unknown fields are skipped and
        // missing ones keep their defaults.
        datalist = gson.fromJson(strJson, new TypeToken<ArrayList<Poi>>(){}.getType());
        return datalist;

    }



    /**
     * 相同的元素去除
     * @return
     */
    public static ArrayList<VideoInfo> listRem(ArrayList<VideoInfo> a,ArrayList<VideoInfo> b){
        // tmp is the same list object as a, so a itself is changed and returned. Example: a with
        // workIds 1, 2, 3 and b with workId 2 leaves a as 1, 3.
        ArrayList<VideoInfo> tmp = a;
        Iterator<VideoInfo> tmpIt = tmp.iterator();
        for(; tmpIt.hasNext();){
            VideoInfo first = tmpIt.next();
            for(int i=0;i< b.size();i++){
                VideoInfo second = b.get(i);
                if(first.workId == second.workId){
                    // Removing through the iterator avoids ConcurrentModificationException, and
                    // the break ends the inner scan so the same element is never removed twice,
                    // which would throw IllegalStateException.
                    tmpIt.remove();
                    break;
                }
            }
        }
        return tmp;
    }
}

/*
 * Parses JSON into an instance of cls with a fresh Gson, returning null instead of throwing when
 * parsing fails.
 */
package com.talvatro.cxnj.njzxc.util;

import com.google.gson.Gson;

public class GsonService {

    public static <T> T parseJson(String json,Class<T> cls){
        T t = null;
        Gson gson = new Gson();
        try {
            t = gson.fromJson(json,cls);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析json失败");
        }
        return t;


    }

}

/*
 * Reads fields and beans out of JSON response text with Fastjson, and checks the status field
 * against the Api status codes. The desc, success and token checks catch every exception and fall
 * back to an empty string or false. getstatus, getUserPoints and the bean and list parsers let
 * parse errors propagate to the caller.
 */
package com.talvatro.cxnj.njzxc.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.talvatro.cxnj.njzxc.http.Api;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Map;

/**
 * Fastjson 工具
 */

public class FastJsonUtils {

    public static String dealResponseResult(String responseStr) {
        // The argument is a String, so the output is that text as a quoted, escaped JSON string;
        // the null-default features only act on object fields.
        return JSON.toJSONString(responseStr,
                SerializerFeature.WriteClassName,
                SerializerFeature.WriteMapNullValue,
                SerializerFeature.WriteNullBooleanAsFalse,
                SerializerFeature.WriteNullListAsEmpty,
                SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteDateUseDateFormat,
                SerializerFeature.WriteEnumUsingToString,
                SerializerFeature.WriteSlashAsSpecial,
                SerializerFeature.WriteTabAsSpecial);
    }


    /**
     * 获取desc
     *
     * @param jsonString json字符串
     * @return desc 返回结果，解析失败时为空字符串
     */
    public static String getDesc(String jsonString) {
        String desc = "";

        try {
            // Any exception here returns "", but a valid object that lacks desc returns null from
            // getString.
            JSONObject jsonObject = JSON.parseObject(jsonString);

            //获取desc参数
            desc = jsonObject.getString("desc");
        } catch (Exception e) {
            Logger.e("====>>Error-->>获取 desc 失败:"+e.getMessage());

            desc = "";
        }

        return desc;
    }

    /**
     * 获取返回码
     */
    public static int getstatus(String jsonString){
        JSONObject jsonObject = JSON.parseObject(jsonString);
        // getInteger returns null for a missing status, which throws on unboxing to int; a
        // non-numeric status also throws.
        int status=jsonObject.getInteger( "status" );
        return status;
    }



    /**
     * 获取单个bean对象
     *
     * @param result json字符串
     * @param cls    实体类
     */
    public static <T> T getSingleBean(String result, Class<T> cls) {
        return JSON.parseObject(result, cls);
    }

    /**
     * 获取List<bean>集合
     *
     * @param result json字符串
     * @param cls    实体类
     */
    public static <T> List<T> getBeanList(String result, Class<T> cls) {
        return JSON.parseArray(result, cls);
    }

    public static String getUserPoints(String result){
        JSONObject reply = JSON.parseObject(result);//转为Map
        return reply.getString("totalCoins");
    }

    /**
     * 状态码为000时token失效
     */
    public static boolean isTokenInValid(String responseStr) {
        boolean invalid = false;
        try {
            JSONObject jsonObject = JSON.parseObject(responseStr);

            // The status is read as text, so a numeric status is compared by its decimal form;
            // TextUtils.equals also accepts null on either side.
            invalid = TextUtils.equals(Api.StatusCode.STATUS_CODE_TOKEN_INVALID,jsonObject.getString("status")); //状态码
        } catch (Exception e) {
            Logger.e("====>>Error:" + e.getMessage());

            invalid = false;
        }

        return invalid;
    }
    public static boolean isSuccess(String responseStr) {
        boolean success = false;
        try {
            JSONObject jsonObject = JSON.parseObject(responseStr);

            success = TextUtils.equals(Api.StatusCode.STATUS_CODE_SUCCESS,jsonObject.getString("status")); //状态码
        } catch (Exception e) {
            Logger.e("====>>Error:" + e.getMessage());

            success = false;
        }

        return success;
    }
    public static List<Map<String,Object>> getBeanMapList(String result){
        // The TypeReference keeps the List<Map<String, Object>> element type, which a plain Class
        // argument would lose to erasure.
        List<Map<String, Object>> maps = JSON.parseObject(result, new TypeReference<List<Map<String, Object>>>(){});

        return  maps;
    }

    public static List<String> getStringList(String result){
        // Each array element is converted to a String.
        List<String> maps = JSON.parseArray(result, String.class);

        return  maps;
    }


}

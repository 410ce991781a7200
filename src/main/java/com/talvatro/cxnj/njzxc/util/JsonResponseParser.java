/*
 * Lets xUtils convert request results by re-encoding them with Gson into the requested class; the
 * hooks before and after each request do nothing.
 */
package com.talvatro.cxnj.njzxc.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {


    /**
     * 请求开始前, 此处不做处理
     */
    @Override
    public void beforeRequest(UriRequest paramUriRequest) throws Throwable {}


    /**
     * 请求完成后, 此处不做处理
     */
    @Override
    public void afterRequest(UriRequest paramUriRequest) throws Throwable {}


    /**
     * 通过Gson将结果转换为指定类型
     */
    @Override
    public Object parse(Type paramType, Class<?> paramClass, Object paramO) throws Throwable {
        // paramType is ignored, so generic element types are lost and only the raw paramClass
        // guides the conversion.
        return new Gson().fromJson(new Gson().toJson(paramO), paramClass);
    }
}

/*
 * Plugs fastjson into xUtils as the response parser. parse turns the body string into a list of
 * the declared element type when the target class is List, and into a single resultClass object
 * otherwise.
 */
package com.example.threelibrary.model;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    /**
     * Empty, so no response is rejected at this step.
     */
    @Override
    public void checkResponse(UriRequest request) throws Throwable {
        // 可自定义错误信息
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        Object obj = null;
        if (resultClass == List.class) {
            // For a target of List<Photo>, index 0 yields Photo.class; the cast requires that type
            // argument to be a plain class.
            Class<?> objClaz = (Class<?>) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
            obj = JSON.parseArray(result, objClaz);
        } else {
            obj = JSON.parseObject(result, resultClass);
        }
        return obj;
    }
}

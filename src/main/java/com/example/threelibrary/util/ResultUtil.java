package com.example.threelibrary.util;

import com.example.threelibrary.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the envelope {typeCode, msg, data | dataList} into a ResultBean whose data (or dataList
 * items) are of the class given. A class that is itself an envelope (extends ResultBean) is read
 * from the whole reply. A reply that can't be read gives typeCode 0 with the reason in msg.
 */
public class ResultUtil<T> extends ResultBean<T> {
    public static final Gson gson = new Gson();

    public static <R extends ResultBean> R getData(String json, Class<?> c) {
        return parse(json, c, false);
    }

    public static <R extends ResultBean> R getDataList(String json, Class<?> c) {
        return parse(json, c, true);
    }

    @SuppressWarnings("unchecked")
    private static <R extends ResultBean> R parse(String json, Class<?> c, boolean list) {
        if (ResultBean.class.isAssignableFrom(c)) {
            try {
                return (R) gson.fromJson(json, c);
            } catch (Exception e) {
                ResultBean failed = (ResultBean) gson.fromJson("{}", c);
                failed.setTypeCode(0);
                failed.setMsg(e.getMessage());
                failed.setDataList(new ArrayList());
                return (R) failed;
            }
        }
        ResultUtil result = new ResultUtil();
        try {
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            result.setTypeCode(o.has("typeCode") && !o.get("typeCode").isJsonNull() ? o.get("typeCode").getAsInt() : 0);
            result.setMsg(o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : null);
            JsonElement data = o.get("data");
            if (data != null && !data.isJsonNull()) {
                result.setData(c == String.class && !data.isJsonPrimitive() ? data.toString() : gson.fromJson(data, c));
            }
            List items = new ArrayList();
            JsonElement dataList = o.get("dataList");
            if (dataList != null && dataList.isJsonArray()) {
                for (JsonElement e : dataList.getAsJsonArray()) {
                    items.add(gson.fromJson(e, c));
                }
            }
            result.setDataList(items);
        } catch (Exception e) {
            result.setTypeCode(0);
            result.setMsg(e.getMessage());
            result.setDataList(new ArrayList());
        }
        return (R) result;
    }
}

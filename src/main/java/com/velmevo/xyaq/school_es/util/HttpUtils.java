/*
 * Turns a raw response body into a ResponseVO, with the status as text and the data as JSON text.
 * Every parse failure becomes a status "0" result, so callers only need to branch on the status.
 */
package com.velmevo.xyaq.school_es.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.velmevo.xyaq.school_es.model.ResponseVO;

/**
 * Reads the server's envelope {"status": 1 or "1", "msg": "...", "data": object or array}.
 */
public class HttpUtils {

    /**
     * The envelope with status as text and data as JSON text (ResponseVO.getData()). Never null:
     * a body that is not an envelope gives status "0", a message and no data.
     */
    public static ResponseVO getRes(String json) {
        ResponseVO res = new ResponseVO();
        try {
            // OrderedField keeps the keys in the order the server sent them, so data written back
            // as JSON text keeps that order.
            JSONObject object = JSON.parseObject(json, Feature.OrderedField);
            if (object == null) {
                // A body that parses to null is sent to the same fallback as malformed JSON.
                throw new IllegalArgumentException("empty body");
            }
            Object status = object.get("status");
            // A numeric 1 and a string "1" both become "1", and a missing status counts as "0".
            res.setStatus(status == null ? "0" : String.valueOf(status));
            res.setMsg(object.getString("msg"));
            Object data = object.get("data");
            if (data != null) {
                // A string value is stored as it is, while an object or array is written back to
                // JSON text; when data is absent, the data field stays unset.
                res.setData(data instanceof String ? (String) data : JSON.toJSONString(data));
            }
        } catch (Exception e) {
            LogUtils.e("HttpUtils", "not an envelope: " + json);
            res.setStatus("0");
            res.setMsg("服务器返回数据异常");
        }
        return res;
    }
}

package com.velmevo.xyaq.school_es.util;

import com.alibaba.fastjson.JSON;
import com.velmevo.xyaq.school_es.model.ResponseVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The envelope reader that every request of the app goes through: callers compare
 * getStatus() with "1" without a null check and parse getHost() as the data's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void objectDataIsKeptAsJsonText() {
        ResponseVO res = HttpUtils.getRes("{\"status\":1,\"msg\":\"ok\",\"data\":{\"count1\":3,\"name\":\"张三\"}}");
        assertEquals("1", res.getStatus());
        assertEquals("ok", res.getMsg());
        assertEquals(3, JSON.parseObject(res.getHost()).getIntValue("count1"));
        assertEquals("张三", JSON.parseObject(res.getHost()).getString("name"));
    }

    @Test
    public void arrayDataIsKeptAsJsonText() {
        ResponseVO res = HttpUtils.getRes("{\"status\":\"1\",\"msg\":\"\",\"data\":[{\"PID\":\"7\"},{\"PID\":\"9\"}]}");
        assertEquals("1", res.getStatus());
        assertEquals("9", JSON.parseArray(res.getHost()).getJSONObject(1).getString("PID"));
    }

    @Test
    public void bodyThatIsNotJsonGivesAFailureNotNull() {
        ResponseVO res = HttpUtils.getRes("<html>502 Bad Gateway</html>");
        assertNotNull(res);
        assertEquals("0", res.getStatus());
        assertNotNull(res.getMsg());
        assertNull(res.getHost());
    }
}

/*
 * Checks that ServerAction.getURL builds a request URL from three parts: the host held in
 * AppShareData, the given path, and the map's entries as a query string in the map's iteration
 * order. PrefsHelper is bound to the application first. AppShareData is cleared before the host is
 * set, so no value from an earlier test leaks into the result.
 */
package com.velmevo.xyaq.school_es.base;

import static org.junit.Assert.assertEquals;

import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerActionTest {

    @Test
    public void getUrlJoinsStoredHostPathAndParameters() {
        PrefsHelper.getPrefsHelper(RuntimeEnvironment.getApplication());
        AppShareData.clear();
        AppShareData.setHost("http://127.0.0.1:8080");
        // A LinkedHashMap fixes the order pid then page, which the expected string depends on. The
        // Integer value 2 is written out as plain text.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("pid", "7");
        params.put("page", 2);
        assertEquals("http://127.0.0.1:8080" + ServerAction.KBMRES + "?pid=7&page=2",
                ServerAction.getURL(ServerAction.KBMRES, params));
        // An empty map still yields the trailing question mark, giving host + path + "?" rather
        // than the bare path.
        assertEquals("http://127.0.0.1:8080" + ServerAction.KBMRES + "?",
                ServerAction.getURL(ServerAction.KBMRES, new LinkedHashMap<>()));
    }
}

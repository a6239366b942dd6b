package com.pelvafen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtalix.poverty.bean.MNews;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class JSONUtilsTest {

    @Test
    public void fillsBeansByFieldNameTheWayTheModelsRead() throws Exception {
        // The shape NewsModel.findNews reads: result.rows of news.
        JSONObject res = new JSONObject("{\"success\":true,\"result\":{\"rows\":["
                + "{\"id\":\"7\",\"title\":\"春耕\",\"type\":1,\"picUrl\":null},"
                + "{\"id\":8,\"title\":\"市场\",\"area\":\"成都\"}]}}");
        List<Object> list = JSONUtils.toJSONArray(res.getJSONObject("result").getJSONArray("rows"), MNews.class);

        assertEquals(2, list.size());
        MNews first = (MNews) list.get(0);
        assertEquals(7L, first.id);
        assertEquals("春耕", first.title);
        assertEquals("1", first.type);
        assertNull(first.picUrl);
        assertNull(first.area);
        assertEquals("成都", ((MNews) list.get(1)).area);
    }

    @Test(expected = JSONException.class)
    public void aValueThatIsNoNumberReachesTheCaller() throws Exception {
        JSONUtils.toObject(new JSONObject("{\"id\":\"abc\"}"), MNews.class);
    }
}

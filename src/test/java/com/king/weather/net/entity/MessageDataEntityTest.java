/*
 * Parses push message JSON into MessageDataEntity. Category is read on its own, while title, body,
 * href and timestamp come only from an "alert" object, and only for keys that object holds.
 */
package com.king.weather.net.entity;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class MessageDataEntityTest {

    @Test
    public void withoutInputOrAlertOnlyTheCategoryIsRead() throws Exception {
        // Null input, empty input and JSON without "category" all leave category at -1.
        for (String json : new String[]{null, "", "{\"alert\":{\"title\":\"t\"}}"}) {
            MessageDataEntity message = new MessageDataEntity(json);
            assertEquals(-1, message.category);
        }
        assertNull(new MessageDataEntity("").title);
        // Top-level title and body are ignored; without "alert" both stay null.
        MessageDataEntity noAlert = new MessageDataEntity("{\"category\":10018,\"title\":\"t\",\"body\":\"b\"}");
        assertEquals(10018, noAlert.category);
        assertNull(noAlert.title);
        assertNull(noAlert.body);
        assertThrows(JSONException.class, () -> new MessageDataEntity("{category"));
    }

    @Test
    public void onlyTheAlertKeysPresentAreRead() throws Exception {
        // An empty title is kept as "", while the missing body stays null.
        MessageDataEntity message = new MessageDataEntity(
                "{\"category\":10023,\"alert\":{\"title\":\"\",\"href\":\"http://127.0.0.1/a\",\"timestamp\":1700000000}}");
        assertEquals("", message.title);
        assertNull(message.body);
        assertEquals("http://127.0.0.1/a", message.href);
        assertEquals(1700000000L, message.timestamp);
    }
}

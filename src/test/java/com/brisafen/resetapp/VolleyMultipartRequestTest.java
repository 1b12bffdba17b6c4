/*
 * Checks, part by part and in map order, that VolleyMultipartRequest's body is exactly the
 * multipart text expected from getParams.
 */
package com.brisafen.resetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyMultipartRequestTest {

    @Test
    public void theBodyCarriesEveryFieldAsAPartOfTheNamedBoundary() throws Exception {
        // A LinkedHashMap keeps insertion order, so the expected text can be built in the same
        // order as the body. The story value holds a comma and a newline, which must appear
        // unchanged.
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("stat", "Edit");
        fields.put("rn", "104");
        fields.put("stor", "Ran it alone,\nin the rain.");
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "https://appserver.example/x.php", null, null) {
            @Override
            protected Map<String, String> getParams() {
                return fields;
            }
        };
        String type = request.getBodyContentType();
        assertTrue(type.startsWith("multipart/form-data;boundary="));
        // The boundary is read back from the content type. Every part opens with two dashes before
        // the boundary, and the closing line also has two dashes after it.
        String boundary = "--" + type.substring(type.indexOf('=') + 1);
        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        String expected = "";
        for (Map.Entry<String, String> field : fields.entrySet()) {
            expected += boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n";
        }
        assertEquals(expected + boundary + "--\r\n", body);
    }
}

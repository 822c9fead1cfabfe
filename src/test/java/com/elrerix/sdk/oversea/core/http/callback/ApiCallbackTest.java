/*
 * Feeds raw reply bodies straight into ApiCallback's filter methods, with no network. The tests
 * check the ResponseData each body produces, or the error passed to onFailure instead.
 */
package com.elrerix.sdk.oversea.core.http.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrerix.sdk.oversea.core.http.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How ApiCallback reads the server's envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    private static class Result extends ApiCallback {
        ResponseData response;
        Throwable error;

        @Override
        public void onSuccess(int code, ResponseData response) {
            this.response = response;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
        }
    }

    @Test
    public void readsRetOrTheUploadsStateTheDataAsJsonTextAndFailsOnABodyThatIsNoObject() throws JSONException {
        Result upload = new Result();
        // Upload replies carry state instead of ret. State 1 becomes ret 1, and object data is
        // handed on as its JSON text.
        upload.onSuccessFilter(200, "{\"state\":1,\"msg\":\"\",\"data\":{\"pic\":\"/a.jpg\",\"status\":1}}");
        assertEquals(1, upload.response.getRet());
        assertEquals("/a.jpg", new JSONObject(upload.response.getData()).getString("pic"));

        Result list = new Result();
        // Array data is kept as its JSON text, character for character.
        list.onSuccessArrayFilter(200, "{\"ret\":1,\"msg\":\"ok\",\"data\":[{\"nid\":\"1\"}]}");
        assertEquals("[{\"nid\":\"1\"}]", list.response.getData());

        Result none = new Result();
        // A null data field becomes the empty string, not null.
        none.onSuccessFilter(200, "{\"ret\":0,\"msg\":\"no such order\",\"data\":null}");
        assertEquals("", none.response.getData());

        Result garbage = new Result();
        // The body -1 is valid JSON but not an object, so onSuccess is never reached and onFailure
        // gets a JSONException.
        garbage.onSuccessFilter(200, "-1");
        assertNull(garbage.response);
        assertTrue(garbage.error instanceof JSONException);
    }
}

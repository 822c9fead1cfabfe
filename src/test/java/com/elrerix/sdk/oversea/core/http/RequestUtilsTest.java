/*
 * Sends real HTTP posts through HttpClientProvider to the server from StandIn.server(). The tests
 * check how RequestUtils prepares and signs the parameters and how it turns replies into
 * ResponseData or failures. post builds each request with RequestUtils.prepareParams and chooses
 * the array or the object callback. It then waits until the Result has a response or an error. The
 * tests read the server's recorded calls to see exactly what was sent.
 */
package com.elrerix.sdk.oversea.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.client.HttpClientProvider;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
    private StandInServer server;

    /**
     * Keeps whichever callback fired. done is true once either field is set, which is the
     * condition post waits for.
     */
    static class Result extends ApiCallback {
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

        boolean done() {
            return response != null || error != null;
        }
    }

    @Before
    public void setUp() {
        server = StandIn.server();
    }

    private Result post(String url, HashMap<String, String> params, boolean array) {
        Result result = new Result();
        // array picks createArrayCallback, for replies whose data is a JSON array such as the
        // notice list; otherwise createFilterCallback is used.
        HttpClientProvider.newPostRequest().url(url).params(RequestUtils.prepareParams(params))
                .enqueue(array ? RequestUtils.createArrayCallback(result) : RequestUtils.createFilterCallback(result));
        StandIn.await(result::done);
        return result;
    }

    @Test
    public void signedRequestReachesServerAndAnswersAsResponseData() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", " 58 ");
        Result init = post(ApiUrl.API_INIT, params, false);

        // The last recorded call is the init request just sent.
        StandInServer.Call call = server.calls.get(server.calls.size() - 1);
        assertEquals("addInitialSwitch", call.action);
        // prepareParams trims " 58 " to "58" and adds a 13-digit timestamp and a sign of 32
        // upper-case hex characters.
        assertEquals("58", call.get("p_id"));
        assertTrue(call.get("timestamp").matches("\\d{13}"));
        assertTrue(call.get("sign").matches("[0-9A-F]{32}"));
        assertEquals(1, init.response.getRet());
        assertEquals("google,web", new JSONObject(init.response.getData()).getString("in_permission"));

        Result notices = post(ApiUrl.API_NOTICE_LIST, new HashMap<>(), true);
        assertEquals("Welcome", new JSONArray(notices.response.getData()).getJSONObject(0).getString("title"));
    }

    @Test
    public void wrongPasswordAnswersRetZeroWithMessage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", "nobody");
        params.put("pwd", "x");
        Result login = post(ApiUrl.API_USER_LOGIN, params, false);
        // A refused login still arrives through onSuccess, with ret 0 and the server's message,
        // and not through onFailure.
        assertEquals(0, login.response.getRet());
        assertEquals("account or password is wrong", login.response.getMsg());
    }

    @Test
    public void httpErrorAndRefusedConnectionReachOnFailure() throws IOException {
        // An unknown action answers HTTP 404, which reaches onFailure with the status code as the
        // error message.
        Result missing = post(server.base + "/index.php?c=Mobile_Appbase&a=noSuchAction", new HashMap<>(), false);
        assertEquals("404", missing.error.getMessage());

        int closedPort;
        // Binding port 0 gets a free port and closing the socket leaves nothing listening, so the
        // post is refused and ends in an IOException.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result refused = post("http://127.0.0.1:" + closedPort + "/", new HashMap<>(), false);
        assertTrue(refused.error instanceof IOException);
    }
}

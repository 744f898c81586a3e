/*
 * Runs real request objects through NetworkRequestHandler against a JDK HttpServer on a free local
 * port, to pin down how the client judges replies. Before each test the server starts and the
 * static service root is pointed at it. Each test registers JSON replies on request paths with
 * answer, then runs the request and asserts on the returned flag and on what the request stored.
 * The tests cover three rules: a reply is accepted only if its hash header matches its body, an
 * error body becomes a ServiceException, and a 300 reply is followed to the new root once.
 */
package com.rentalio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.rentalio.commons.renderClient.CryptoUtil;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.SERVICETYPES;
import com.rentalio.service.request.NetworkRequestHandler;
import com.rentalio.service.request2.LoginRequest;
import com.rentalio.service.request2.RefreshBookListRequest;
import com.rentalio.service.request2.ResetPasswordRequest;
import com.rentalio.services.constants.ServiceConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the SDK client rests on, against a small HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientRulesTest {

    /**
     * Used as the requests' token and inside sign, so a signature made here carries the same token
     * the request sent.
     */
    private static final String TOKEN = "tok-1";
    private HttpServer server;
    private String root;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next lines to build
        // the root.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The requests in these tests reach this server only through this static root, so it is
        // set before any request is built.
        ServiceConstants.SERVICE_SERVER_ROOT = root;
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges; the next setUp creates a new server on
        // a new port.
        server.stop(0);
    }

    /** Answers every request under path with body; a non-null hash header is sent as given. */
    private void answer(String path, final String body, final String hash, final AtomicInteger hits) {
        // JDK contexts match by path prefix, and registering the same path twice throws, which is
        // why the tests remove a context before answering it again.
        server.createContext(path, exchange -> {
            if (hits != null)
                hits.incrementAndGet();
            // The length given to sendResponseHeaders must be the byte count, so the body is
            // encoded before the headers go out.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            if (hash != null)
                exchange.getResponseHeaders().add("hash", hash);
            // The HTTP status is always 200; success or failure is carried by responseCode inside
            // the JSON body, which is what the tests vary.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Builds a hash header for the body: the key is the body's UTF-8 byte length followed by a
     * fixed suffix, and the encrypted text joins the hash of the trimmed body, the current time
     * and TOKEN with colons.
     */
    private static String sign(String body) {
        // For the 36-byte body of the first test the key starts with "36"; the tampered body is 37
        // bytes, so both its key and its hash differ.
        String key = body.getBytes(StandardCharsets.UTF_8).length + "E+DL{c9P";
        return CryptoUtil.encrypt(CryptoUtil.hash(body.trim()) + ":" + System.currentTimeMillis() + ":" + TOKEN, key);
    }

    /**
     * A fresh request is built for every run because each run leaves its response on the request
     * object.
     */
    private RefreshBookListRequest refreshRequest() {
        ArrayList<Date> dates = new ArrayList<Date>();
        dates.add(new Date(1000000L));
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(7L);
        return new RefreshBookListRequest(context, "dev", dates, ids, new JSONArray(), TOKEN, "client");
    }

    private boolean run(com.rentalio.service.Interface.ServiceRequest request) {
        return new NetworkRequestHandler(context, null, null).performRequest(request);
    }

    @Test
    public void signedReplyIsAcceptedAndTamperedReplyDropped() {
        String body = "{\"responseCode\":\"200\",\"bookList\":[]}";
        answer("/services/api/reader/distribution/dev/Android/v1/refreshBooks", body, sign(body), null);
        RefreshBookListRequest signed = refreshRequest();
        assertTrue(run(signed));
        assertNotNull(signed.getResponse());
        assertTrue(signed.getResponse().isSuccess());

        // Same signature, other body: the body hash no longer checks.
        server.removeContext("/services/api/reader/distribution/dev/Android/v1/refreshBooks");
        // The signature is still the one made for the original body, so the header no longer
        // matches this reply.
        String tampered = "{\"responseCode\":\"200\",\"bookList\":[1]}";
        answer("/services/api/reader/distribution/dev/Android/v1/refreshBooks", tampered, sign(body), null);
        RefreshBookListRequest dropped = refreshRequest();
        // The returned flag is not checked here; the rule tested is that no response is stored.
        run(dropped);
        assertNull(dropped.getResponse());

        // A reply without a hash header is dropped too.
        server.removeContext("/services/api/reader/distribution/dev/Android/v1/refreshBooks");
        answer("/services/api/reader/distribution/dev/Android/v1/refreshBooks", body, null, null);
        RefreshBookListRequest unsigned = refreshRequest();
        run(unsigned);
        assertNull(unsigned.getResponse());
    }

    @Test
    public void errorBodyBecomesServiceExceptionWithInvalidFields() {
        answer("/services/api/reader/user/dev/ANDROID/authenticateUser",
                "{\"responseCode\":\"401\",\"responseMsg\":\"Wrong password\",\"invalidFields\":{\"password\":101}}", null, null);
        // The reply is HTTP 200 but carries 401 in its body; the test expects false, with message,
        // invalid field code and request type read into the exception.
        LoginRequest request = new LoginRequest(context, "a@b.c", "bad", "dev", "client");
        assertFalse(run(request));
        ServiceException error = request.getResponse().getErrorMessage();
        assertEquals("Wrong password", error.getMessage());
        assertEquals(Integer.valueOf(101), error.getInvalidFields().get("password"));
        assertEquals(SERVICETYPES.LOGINREQUEST, error.getResponseRequestType());
    }

    @Test
    public void redirectReplyIsRetriedOnceAgainstTheNewRoot() {
        // Two counters show that each path is hit exactly once.
        AtomicInteger first = new AtomicInteger();
        AtomicInteger moved = new AtomicInteger();
        answer("/services/api/reader/user/dev/ANDROID/resetPassword",
                "{\"responseCode\":\"300\",\"responseMsg\":\"" + root + "moved/\"}", null, first);
        // The moved path answers 300 again; both counts staying at 1 shows the client does not
        // follow a second redirect.
        answer("/moved/services/api/reader/user/dev/ANDROID/resetPassword",
                "{\"responseCode\":\"300\",\"responseMsg\":\"" + root + "moved/\"}", null, moved);
        ResetPasswordRequest request = new ResetPasswordRequest(context, "dev", "a@b.c");
        assertFalse(run(request));
        assertEquals(1, first.get());
        assertEquals(1, moved.get());

        // With the moved path now answering 200, a new request follows the first redirect and
        // succeeds.
        server.removeContext("/moved/services/api/reader/user/dev/ANDROID/resetPassword");
        answer("/moved/services/api/reader/user/dev/ANDROID/resetPassword", "{\"responseCode\":\"200\"}", null, null);
        ResetPasswordRequest retried = new ResetPasswordRequest(context, "dev", "a@b.c");
        assertTrue(run(retried));
        assertTrue(retried.getResponse().isSuccess());
    }
}

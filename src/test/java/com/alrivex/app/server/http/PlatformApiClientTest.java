/*
 * Runs the app's HTTP clients (HttpService, PlatformApiClient, RestClient) against the server
 * behind PlatformApiClient's base URL and against throwaway local servers. Error replies come back
 * as strings, either a JSON body parsed into ErrorResponse or the constant SERVICE_ERR_MESSAGE.
 * They are not thrown. The calls carry a session only after signIn, inherited from AppTestCase,
 * has stored one. PlatformApiClient and RestClient read their host and port from static fields, so
 * a test that points them elsewhere must put them back.
 */
package com.alrivex.app.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.entity.javabean.ErrorResponse;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.CreditsRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PlatformApiClientTest extends AppTestCase {

    @Test
    public void storedSessionAuthorizesCallsAndMissingOneGets401() {
        // No signIn has run yet in this test, so the call goes out without a stored session and
        // the reply must parse as an error with status 401.
        String anonymous = HttpService.executeNewApi(Urls.GET_CREDIT_URL);
        assertEquals(401, GsonUtils.toObject(anonymous, ErrorResponse.class).getStatus());

        signIn("13800000001");
        String reply = HttpService.executeNewApi(Urls.GET_CREDIT_URL);
        // The reply is judged a success only by not containing "error". It is also passed as the
        // message, so a failure prints the body.
        assertTrue(reply, reply.indexOf("error") == -1);
        assertEquals(0, GsonUtils.toObject(reply, CreditsRespContent.class).getCredit());
    }

    @Test
    public void clientErrorKeepsTheServersMessage() {
        signIn("13800000001");
        // Id "999" is expected to be unknown. What matters is that the server's own non-empty
        // message reaches the caller.
        String reply = HttpService.executeNewApi(Urls.getCooperateDetailUrl("999"));
        ErrorResponse error = GsonUtils.toObject(reply, ErrorResponse.class);
        assertEquals(404, error.getStatus());
        assertTrue(error.getMessage(), error.getMessage().length() > 0);
    }

    @Test
    public void clientErrorWithAPageBodyGivesTheErrorString() {
        signIn("13800000001");
        String page = PlatformApiClient.getBaseUrl() + "/qmbb/page/missing.html";   // 404 with an HTML page
        // All three call forms must map a 4xx reply whose body is an HTML page to the same
        // SERVICE_ERR_MESSAGE: the plain call, the call with a "{}" body, and the form post with
        // an empty map.
        assertEquals(PlatformApiClient.SERVICE_ERR_MESSAGE, HttpService.executeNewApi(page));
        assertEquals(PlatformApiClient.SERVICE_ERR_MESSAGE, HttpService.executeNewApi(page, "{}"));
        assertEquals(PlatformApiClient.SERVICE_ERR_MESSAGE,
                HttpService.executePostApi(page, new LinkedMultiValueMap<String, Object>()));
    }

    @Test
    public void connectivityChecksCloseTheirConnection() throws Exception {
        // Port 0 lets the system pick a free port. With a backlog of 5, each connect completes and
        // waits in the queue, so isConnect can return before accept is called.
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // These static fields are shared with every other test, so they are saved here and
        // restored in the finally block even if an assertion fails.
        String platformIp = PlatformApiClient.HTTP_IP, restIp = RestClient.HTTP_IP;
        int platformPort = PlatformApiClient.HTTP_PORT, restPort = RestClient.HTTP_PORT;
        try {
            PlatformApiClient.HTTP_IP = RestClient.HTTP_IP = "127.0.0.1:" + server.getLocalPort();
            PlatformApiClient.HTTP_PORT = RestClient.HTTP_PORT = server.getLocalPort();
            assertTrue(PlatformApiClient.isConnect());
            assertClosedByClient(server.accept());
            assertTrue(RestClient.isConnect());
            assertClosedByClient(server.accept());
        } finally {
            PlatformApiClient.HTTP_IP = platformIp;
            RestClient.HTTP_IP = restIp;
            PlatformApiClient.HTTP_PORT = platformPort;
            RestClient.HTTP_PORT = restPort;
            server.close();
        }
    }

    /**
     * read() gives -1 only at end of stream, that is, once the client has closed its side. The
     * 3-second timeout turns a connection left open into a SocketTimeoutException, so the test
     * fails instead of hanging.
     */
    private static void assertClosedByClient(Socket accepted) throws IOException {
        accepted.setSoTimeout(3000);
        assertEquals(-1, accepted.getInputStream().read());
        accepted.close();
    }

    @Test
    public void replyWithoutCharsetIsReadAsUtf8() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = PlatformApiClient.SUCCESS_MESSAGE.getBytes("UTF-8");
                // No charset parameter is sent. The body is UTF-8 bytes, and both clients' decoded
                // strings must equal the original, so a client using another default charset would
                // differ on any non-ASCII characters.
                ex.getResponseHeaders().set("Content-Type", "application/json");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertEquals(PlatformApiClient.SUCCESS_MESSAGE, PlatformApiClient.get(url));
            assertEquals(PlatformApiClient.SUCCESS_MESSAGE, RestClient.initRestTemplate().getForObject(url, String.class));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sslTemplateLeavesTheSharedTemplateAlone() {
        // The shared template is obtained first. Building the SSL one afterwards must give a
        // different object and must leave the shared template's request factory in place.
        RestTemplate shared = RestClient.initRestTemplate();
        assertNotSame(shared, RestClient.initSSLRestTemplate());
        assertTrue(shared.getRequestFactory() instanceof MyHttpComponentsClientHttpRequestFactory);
    }
}

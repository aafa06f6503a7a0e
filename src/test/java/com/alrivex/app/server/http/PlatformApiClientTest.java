package com.alrivex.app.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.entity.javabean.ErrorResponse;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.CreditsRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.util.GsonUtils;

import org.junit.Test;

public class PlatformApiClientTest extends AppTestCase {

    @Test
    public void storedSessionAuthorizesCallsAndMissingOneGets401() {
        String anonymous = HttpService.executeNewApi(Urls.GET_CREDIT_URL);
        assertEquals(401, GsonUtils.toObject(anonymous, ErrorResponse.class).getStatus());

        signIn("13800000001");
        String reply = HttpService.executeNewApi(Urls.GET_CREDIT_URL);
        assertTrue(reply, reply.indexOf("error") == -1);
        assertEquals(0, GsonUtils.toObject(reply, CreditsRespContent.class).getCredit());
    }

    @Test
    public void clientErrorKeepsTheServersMessage() {
        signIn("13800000001");
        String reply = HttpService.executeNewApi(Urls.getCooperateDetailUrl("999"));
        ErrorResponse error = GsonUtils.toObject(reply, ErrorResponse.class);
        assertEquals(404, error.getStatus());
        assertTrue(error.getMessage(), error.getMessage().length() > 0);
    }
}

/*
 * Sends a request to the server and hands back a non-null Response on every path it takes, turning
 * transport and parse problems into status codes instead of null. The context overload first
 * checks device connectivity. The url overload then checks RestClient.isConnect, posts, optionally
 * decrypts the reply, and parses it with the caller's content class. NETWORK_FAIL marks no
 * connection or a reply containing the refusal marker; PROCESS_FAIL marks an empty reply or one
 * that could not be parsed.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.activity.App;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;

/**
 * 功能描述：接口信息服务
 */
@SuppressWarnings("rawtypes")
public class DXIService {

    public static Response execute(Context context, String url, Request request, Class clazz) {

        Response response;

        if (!ViewUtils.isNetwork(context)) {
            response = new Response();
            response.setStatus(StatusCode.ProcessCode.NETWORK_FAIL.getCode());
            return response;
        }
        return execute(url, request, clazz);
    }

    /**
     * 发送post方式http请求
     *
     * @param url
     * @param request
     * @param clazz
     * @return
     */
    public static Response execute(String url, Request request, Class clazz) {
        Response response;

        if (!RestClient.isConnect()) {
            response = new Response();
            response.setStatus(StatusCode.ProcessCode.NETWORK_FAIL.getCode());
            return response;
        }

        String resultJson = RestClient.post(url, request);
        if (RestClient.ENCRYPT) {
            // The decryption key is the stored tokenKey, falling back to AlgorithmUtil.parentKey
            // when none is stored.
            String tokenKey = SharedPrefsUtil.getString(App.getInstance(), "tokenKey");
            if (!StringUtils.isNotEmpty(tokenKey)) {
                tokenKey = AlgorithmUtil.parentKey;
            }
            resultJson = AlgorithmUtil.decode(resultJson, tokenKey);
        }

        if (StringUtils.isNotEmpty(resultJson)) {

            // A reply containing the refusal marker anywhere is reported as a network failure
            // rather than parsed.
            if (resultJson.trim().indexOf(RestClient.REQUEST_REFUSED) != -1) {
                response = new Response();
                response.setStatus(StatusCode.ProcessCode.NETWORK_FAIL.getCode());
            } else if (resultJson.trim().endsWith(RestClient.REQUEST_REFUSED)) {
                response = new Response();
                response.setStatus(StatusCode.ProcessCode.PROCESS_FAIL.getCode());
            } else {
                // clazz is the type for the response's content part; null from the parser becomes
                // PROCESS_FAIL.
                response = GsonUtils.toObject(resultJson, Response.class, clazz);
                if (response == null) {
                    response = new Response();
                    response.setStatus(StatusCode.ProcessCode.PROCESS_FAIL.getCode());
                }
            }
        } else {
            response = new Response();
            response.setStatus(StatusCode.ProcessCode.PROCESS_FAIL.getCode());
        }
        return response;
    }
}

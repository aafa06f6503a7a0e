/*
 * Sends JSON and multipart HTTP requests to a server whose address comes from a bundled properties
 * file, and turns each response or caught exception into a JSON string for the caller. Server
 * settings live in static fields that initProperties fills lazily, and the URL constants are built
 * from them as the class loads. get, post and postFile share one lazily built RestTemplate and
 * header builders that attach device details and, once a token is stored, a Basic Authorization
 * header. isConnect checks whether the server is reachable with a plain TCP connect to the
 * configured host and port.
 */
package com.alrivex.app.server.http;

import android.os.Build;

import com.alrivex.app.activity.App;
import com.alrivex.app.entity.javabean.ErrorResponse;
import com.alrivex.app.entity.javabean.HeaderEntity;
import com.alrivex.app.server.http.exception.LoginRequiredException;
import com.alrivex.app.server.http.exception.OperationFailedException;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.SystemUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.commons.net.telnet.TelnetClient;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class PlatformApiClient {

    /**
     * Classpath resource read by initProperties; the leading slash makes getResourceAsStream
     * resolve it from the classpath root, not from this class's package.
     */
    public final static String HTTP_PATH = "/assets/http.properties" ;
    public final static String HTTP_SERVER_NAME = "/brotherhood";

    public final static String HTTP_PROTOCOL = "http://";
    public final static String HTTP_SERVER_ACT = "/servlet/mobile.act";

    /**
     * These fields must stay declared above URL_NAME: static initializers run top to bottom, and
     * URL_NAME's call to getBaseUrl fills them from the file, so an initializer placed after it
     * would overwrite the loaded values.
     */
    public static String BASE_URL = null;
    public static String HTTP_IP = null;
    public static int HTTP_PORT = 0;
    public static int HTTP_TIMEOUT = 3000;
    public static boolean ENCRYPT = true;
    public static String URL_NAME = getBaseUrl() + HTTP_SERVER_NAME;
    // 请求url地址
    public static String URL = URL_NAME + HTTP_SERVER_ACT;

    public static String URL_FILE = URL_NAME + "/mobile/upload.do";

    public static String URL_FILE_LOG = URL_NAME + "/mobile/uploadLog.do";

    public static String URL_DOWNLOAD_FILE = URL_NAME + "/mobile/downLoad.do?attachmentCode=%s";

    /**
     * Uses the bare base URL without the /brotherhood segment, unlike the other URL constants.
     */
    private final static String URL_SHARE_URL = getBaseUrl() + "/qmbb/sharing/insurance.do?i=%s&c=%s" ;




    /**
     * Reads server.ip, server.port, http.timeout and message.encrypt in that order. If
     * message.encrypt is missing, Boolean.valueOf(null) yields false. An IOException only prints a
     * stack trace and leaves every field as it was, so BASE_URL stays null.
     */
    public static void initProperties() {
        Properties properties = new Properties();

        try {
            properties.load(RestClient.class.getResourceAsStream(HTTP_PATH));
            HTTP_IP = properties.getProperty("server.ip");
            HTTP_PORT = Integer.parseInt(properties.getProperty("server.port")) ;
            HTTP_TIMEOUT = Integer.parseInt(properties.getProperty("http.timeout"));
            BASE_URL = HTTP_PROTOCOL + HTTP_IP ;
            ENCRYPT = Boolean.valueOf(properties.getProperty("message.encrypt"));


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The getters reload the file only while their field still holds its start value, null for the
     * strings and 0 for the port.
     */
    public static String getBaseUrl(){
        if (BASE_URL == null) {
            initProperties();
        }
        return BASE_URL;
    }

    public static String getIp(){
        if (HTTP_IP == null) {
            initProperties();
        }
        return HTTP_IP;
    }

    public static int getPort(){
        if (HTTP_PORT == 0) {
            initProperties();
        }
        return HTTP_PORT;
    }

    /**
     * HTTP_TIMEOUT starts at 3000 rather than 0, so this reloads only if the file itself set the
     * timeout to 0.
     */
    public static int getHttptimeout(){
        if (HTTP_TIMEOUT == 0) {
            initProperties();
        }
        return HTTP_TIMEOUT;
    }


    /**
     * Fixed bodies in the same message/error/status shape the error handlers below build, so
     * callers can parse every result the same way.
     */
    public final static String SERVICE_ERR_MESSAGE = "{\"message\":\"服务器有点小问题\",\"error\":\"SERVERERROR\",\"status\":\"500\"}";
    public final static String UNAUTHORIZED_ERR_MESSAGE = "{\"message\":\"用户未登录\",\"error\":\"UNAUTHORIZED\",\"status\":\"401\"}";
    public final static String NET_ERR_MESSAGE = "{\"message\":\"网络不稳定，请稍后再试\",\"error\":\"NETERROR\",\"status\":\"800\"}";
    public final static String SUCCESS_MESSAGE = "{\"message\":\"返回成功\"}";


    public static final String REQUEST_REFUSED = "refused";
    public static final String REQUEST_ERROR = "Connection to url refused";
    public static final String NOT_HTML = "您所访问的页面不存在";

    // 获取下载文件的URL
    public static String getDownloadFileUrl(String code) {
        // For example, code "A1" gives URL_NAME + "/mobile/downLoad.do?attachmentCode=A1".
        return String.format(URL_DOWNLOAD_FILE, code);
    }

    /**
     * The product code fills the i parameter and the user code the c parameter, in that order.
     */
    public static String getShareUrl(String productDataCode ,String userDataCode) {
        return String.format(URL_SHARE_URL, productDataCode ,userDataCode);
    }

    static RestTemplate restTemplate = null;

    /**
     * Built on first call and reused afterwards. Its 10-second connect and read timeouts are
     * separate from HTTP_TIMEOUT. The UTF-8 string converter goes in at index 0 so String bodies
     * are read and written as UTF-8 before any default converter is tried; the Jackson converter
     * is appended last.
     */
    public static RestTemplate initRestTemplate() {
        if (restTemplate == null) {
            MyHttpComponentsClientHttpRequestFactory httpRequestFactory = new MyHttpComponentsClientHttpRequestFactory();
            httpRequestFactory.setConnectTimeout(10000);
            httpRequestFactory.setReadTimeout(10000);
            restTemplate = new RestTemplate(true, httpRequestFactory);
            restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        }
        return restTemplate;
    }


    /**
     * Starts from the server-error body, so any path that sets nothing else returns it. A 2xx
     * reply with a body returns that body as is, and an empty one returns SUCCESS_MESSAGE.
     */
    public static String get(String url) throws LoginRequiredException, OperationFailedException {
        String resultString = SERVICE_ERR_MESSAGE;
        try {
            ResponseEntity<String> response = initRestTemplate().exchange(url, HttpMethod.GET, getHttpEntity(), String.class);
            if (StringUtils.isNotEmpty(response.getBody())) {
                resultString = response.getBody();
            } else {
                resultString = SUCCESS_MESSAGE;
            }
        }catch (HttpClientErrorException e) {
            // HttpClientErrorException covers 4xx replies. A 401 always maps to the fixed
            // not-logged-in body, whatever the server sent.
            HttpStatus code = e.getStatusCode();
            if (code == HttpStatus.UNAUTHORIZED) {
                resultString = UNAUTHORIZED_ERR_MESSAGE ;
            } else {
                // Other 4xx bodies are parsed as ErrorResponse and their error field replaced with
                // the status; if parsing gives null, the result stays SERVICE_ERR_MESSAGE.
                ErrorResponse response = GsonUtils.toObject(e.getResponseBodyAsString(), ErrorResponse.class);
                if (response != null) {
                    response.setError(String.valueOf(code));
                    resultString = GsonUtils.toJson(response);
                }
            }
        }catch (Exception e) {
            resultString = SERVICE_ERR_MESSAGE ;
        }
        return resultString;
    }

    /**
     * Same result handling as get, but the JSON text is sent as the POST body.
     */
    public static String post(String url, String jsonText) throws LoginRequiredException, OperationFailedException {
        String resultString = SERVICE_ERR_MESSAGE;
        try {
            ResponseEntity<String> response = initRestTemplate().exchange(url, HttpMethod.POST, getHttpEntity(jsonText), String.class);
            if (StringUtils.isNotEmpty(response.getBody())) {
                resultString = response.getBody();
            } else {
                resultString = SUCCESS_MESSAGE;
            }
        } catch (HttpClientErrorException e) {
            HttpStatus code = e.getStatusCode();
            if (code == HttpStatus.UNAUTHORIZED) {
                resultString = UNAUTHORIZED_ERR_MESSAGE ;
            } else {
                ErrorResponse response = GsonUtils.toObject(e.getResponseBodyAsString(), ErrorResponse.class);
                if (response != null) {
                    response.setError(String.valueOf(code));
                    resultString = GsonUtils.toJson(response);
                }
            }
        }catch (Exception e) {
            resultString = SERVICE_ERR_MESSAGE ;
        }
        return resultString ;
    }

    /**
     * Same result handling as get, but the map is sent as a multipart form body built by
     * getHttpEntityForPost.
     */
    public static String postFile(String url, MultiValueMap<String, Object> multiValueMap) {
        String resultString = SERVICE_ERR_MESSAGE;
        try {
            ResponseEntity<String> response = initRestTemplate().exchange(url, HttpMethod.POST, getHttpEntityForPost(multiValueMap), String.class);
            if (StringUtils.isNotEmpty(response.getBody())) {
                resultString = response.getBody();
            } else {
                resultString = SUCCESS_MESSAGE;
            }

        } catch (HttpClientErrorException e) {
            HttpStatus code = e.getStatusCode();
            if (code == HttpStatus.UNAUTHORIZED) {
                resultString = UNAUTHORIZED_ERR_MESSAGE ;
            } else {
                ErrorResponse response = GsonUtils.toObject(e.getResponseBodyAsString(), ErrorResponse.class);
                if (response != null) {
                    response.setError(String.valueOf(code));
                    resultString = GsonUtils.toJson(response);
                }
            }
        }catch (Exception e) {
            resultString = SERVICE_ERR_MESSAGE ;
        }
        return resultString ;
    }

    /**
     * Every request carries a common-req header holding HeaderEntity as JSON: device model, the
     * stored "imei" value, OS release, the literal "android" and the app version.
     */
    public static HttpEntity<Object> getHttpEntity() {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
        HeaderEntity headerEntity = new HeaderEntity();
        headerEntity.setDevInfo(Build.MODEL);
        headerEntity.setDevNo(SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "imei"));
        headerEntity.setDevSysNo(Build.VERSION.RELEASE);
        headerEntity.setDevType("android");
        headerEntity.setVer(SystemUtil.getVersion());
        requestHeaders.set("common-req", GsonUtils.toJson(headerEntity));
        String sid = SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "tokenKey");
        // The Authorization header is added only when a tokenKey is stored. Its value is "Basic "
        // plus AlgorithmUtil.encodeBASE64 of loginname, a colon and tokenKey; for loginname "u"
        // and token "t", the encoded input is the bytes of "u:t" in the platform default charset.
        if (StringUtils.isNotEmpty(sid)) {
            requestHeaders.set("Authorization", "Basic " + AlgorithmUtil.encodeBASE64(
                    (SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "loginname") +
                            (StringUtils.isNotEmpty(sid) ? ":" + SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "tokenKey") : "")).getBytes()));
        }
        // No body is sent, although the JSON content type header is still set.
        return new HttpEntity<Object>(null, requestHeaders);
    }

    /**
     * Builds the same headers as getHttpEntity, with jsonText as the body.
     */
    public static HttpEntity<Object> getHttpEntity(String jsonText) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
        HeaderEntity headerEntity = new HeaderEntity();
        headerEntity.setDevInfo(Build.MODEL);
        headerEntity.setDevNo(SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "imei"));
        headerEntity.setDevSysNo(Build.VERSION.RELEASE);
        headerEntity.setDevType("android");
        headerEntity.setVer(SystemUtil.getVersion());
        String sid = SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "tokenKey");
        requestHeaders.set("common-req", GsonUtils.toJson(headerEntity));
        if (StringUtils.isNotEmpty(sid)) {
            requestHeaders.set("Authorization", "Basic " + AlgorithmUtil.encodeBASE64(
                    (SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "loginname") +
                            (StringUtils.isNotEmpty(sid) ? ":" + SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "tokenKey") : "")).getBytes()));
        }
        return new HttpEntity<Object>(jsonText, requestHeaders);
    }

    /**
     * Sets a multipart/form-data content type instead of JSON and sends the map as the request
     * body; the device and auth headers are the same.
     */
    public static HttpEntity<Object> getHttpEntityForPost(MultiValueMap<String,Object> multiValueMap) {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
        HeaderEntity headerEntity = new HeaderEntity();
        headerEntity.setDevInfo(Build.MODEL);
        headerEntity.setDevNo(SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "imei"));
        headerEntity.setDevSysNo(Build.VERSION.RELEASE);
        headerEntity.setDevType("android");
        headerEntity.setVer(SystemUtil.getVersion());
        requestHeaders.set("common-req", GsonUtils.toJson(headerEntity));
        String sid = SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "tokenKey");
        if (StringUtils.isNotEmpty(sid)) {
            requestHeaders.set("Authorization", "Basic " + AlgorithmUtil.encodeBASE64(
                    (SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "loginname") +
                            (StringUtils.isNotEmpty(sid) ? ":" + SharedPrefsUtil.getString(App.getInstance().getApplicationContext(), "tokenKey") : "")).getBytes()));
        }
        return new HttpEntity<Object>(multiValueMap, requestHeaders);
    }

    /**
     * Returns true only when both connect and disconnect succeed within the default timeout from
     * getHttptimeout; any Exception is printed and gives false.
     */
    public static boolean isConnect() {
        boolean flag = false;
        try {
            TelnetClient client = new TelnetClient();
            client.setDefaultTimeout(getHttptimeout());
            // Only the part of the IP before the first colon is used as the host, and the port
            // comes separately from getPort.
            client.connect(getIp().split(":")[0], getPort());  //连接IP
            client.disconnect();
            flag = true;
        } catch (OutOfMemoryError err) {   //内存溢出不作处理
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

}

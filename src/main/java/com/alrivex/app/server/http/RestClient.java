/*
 * Reads server host, port, timeout and an encryption flag from a bundled properties resource into
 * static fields, and builds the service URLs from them when the class loads. It also wraps a
 * lazily built shared RestTemplate for GET, POST and file-upload calls. The getHttpEntity
 * overloads build the request bodies; the Request variant serializes to JSON, adds the stored
 * token as a header and a cookie, and encrypts the JSON when ENCRYPT is set. The post and postFile
 * helpers return REQUEST_ERROR on caught failures, while get(url) returns null. A separate SSL
 * template and a plain TCP reachability probe reuse the same configuration.
 */
package com.alrivex.app.server.http;

import com.alrivex.app.activity.App;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.net.telnet.TelnetClient;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * <p/>
 * 基于 spring restTemplate 的服务端请求封装，<br>
 * SSL 请求通过 apache HttpClient 完成
 * </p>
 */
public class RestClient {

    /**
     * 提示信息常量
     */
    public static final String REQUEST_REFUSED = "refused";
    public static final String NOT_HTML = "您所访问的页面不存在";
    public static final String ERR_MESSAGE = "请检查网络连接是否正常或到设置页面检查服务器地址是否正确。";
    /**
     * Returned as the body by post, post(url, request) and postFile when a caught call fails, so
     * callers detect failure by comparing results with this value.
     */
    public static final String REQUEST_ERROR =  "Connection to url refused";
    /**
     * 配置文件地址
     */
    public static final String HTTP_PATH = "/assets/http.properties";
    /**
     * 服务器地址拼装内容
     */
    public static final String HTTP_PROTOCOL = "http://";
    public static final String HTTP_SERVER_NAME = "/qmbb";
    public static final String HTTP_SERVER_ACT = "/servlet/mobile.act";

    /**
     * 服务器地址可从http.properties获取，用于拼装其他地址
     */
    public static String BASE_URL = null;
    /**
     * BASE_URL above and these initializers run before URL_NAME's initializer, whose getBaseUrl
     * call fills them through initProperties. Declared after URL_NAME, these null and 0 values
     * would overwrite the loaded ones.
     */
    public static String HTTP_IP = null;
    public static int HTTP_PORT = 0;
    /**
     * Defaults to a nonzero value, so getHttptimeout reloads only if http.timeout itself sets it
     * to 0.
     */
    public static int HTTP_TIMEOUT = 3000;
    /**
     * Stays true until message.encrypt is read. Boolean.valueOf gives false for anything except a
     * case-insensitive "true", and also for a missing key.
     */
    public static boolean ENCRYPT = true;
    /**
     * 拼装后公共地址常量
     */
    public static String URL_NAME = getBaseUrl() + HTTP_SERVER_NAME;
    public static String URL = URL_NAME + HTTP_SERVER_ACT;
    public static String URL_FILE = URL_NAME + "/mobile/upload.do";
    public static String URL_FILE_LOG = URL_NAME + "/mobile/uploadLog.do";
    public static String URL_DOWNLOAD_FILE = URL_NAME + "/mobile/downLoad.do?attachmentCode=%s";
    /**
     * Built from its own getBaseUrl call. Its two %s take the product code first, then the user
     * code, in getShareUrl.
     */
    private static final String URL_SHARE_URL = getBaseUrl() + HTTP_SERVER_NAME + "/sharing/insurance.do?i=%s&c=%s";

    /**
     * 初始化服务端属性地址
     *
     */
    public static void initProperties() {
        // Overwrites all five fields from the resource each time it is called. Only IOException is
        // caught, and if load throws it, every field keeps its previous value.
        Properties properties = new Properties();
        try {
            properties.load(RestClient.class.getResourceAsStream(HTTP_PATH));
            HTTP_IP = properties.getProperty("server.ip");
            HTTP_PORT = Integer.parseInt(properties.getProperty("server.port"));
            HTTP_TIMEOUT = Integer.parseInt(properties.getProperty("http.timeout"));
            // BASE_URL carries server.ip exactly as given, with no port added; isConnect takes the
            // part before any ':' as the host.
            BASE_URL = HTTP_PROTOCOL + HTTP_IP;
            ENCRYPT = Boolean.valueOf(properties.getProperty("message.encrypt"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getBaseUrl() {
        // Loads properties only while BASE_URL is null. If loading leaves it null, null is
        // returned and each later call retries.
        if (BASE_URL != null)
            return BASE_URL;
        else {
            initProperties();
            return BASE_URL;
        }
    }

    /**
     * 获取服务器IP
     *
     */
    public static String getIp() {
        if (HTTP_IP != null)
            return HTTP_IP;
        else {
            initProperties();
            return HTTP_IP;
        }
    }

    public static int getPort() {
        // 0 means not loaded, so a configured port of 0 makes every call reload the properties.
        if (HTTP_PORT != 0)
            return HTTP_PORT;
        else {
            initProperties();
            return HTTP_PORT;
        }
    }

    public static int getHttptimeout() {
        if (HTTP_TIMEOUT != 0)
            return HTTP_TIMEOUT;
        else {
            initProperties();
            return HTTP_TIMEOUT;
        }
    }

    public static String getDownloadFileUrl(String code) {
        // String.format fills the single %s; a null code becomes the text "null".
        return String.format(URL_DOWNLOAD_FILE, code);
    }

    public static String getShareUrl(String productDataCode, String userDataCode) {
        return String.format(URL_SHARE_URL, productDataCode, userDataCode);
    }

    /**
     * restTemplate
     */
    static RestTemplate restTemplate = null;
    // 获取 RestTemplate
    public static RestTemplate initRestTemplate() {

        // Built once and cached in the static field, and later calls return the same instance. The
        // timeouts and converters set here therefore apply to every get, post and postFile call.
        if (restTemplate == null) {
            MyHttpComponentsClientHttpRequestFactory requestFactory = new MyHttpComponentsClientHttpRequestFactory();
            // Timeouts are fixed at 10000 ms and do not follow HTTP_TIMEOUT.
            requestFactory.setConnectTimeout(10000);
            requestFactory.setReadTimeout(10000);
            restTemplate = new RestTemplate(true, requestFactory);
            // Inserted at index 0 so String bodies are read and written as UTF-8 by this converter
            // ahead of the others. Jackson is appended at the end of the list.
            restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(Charset.forName("UTF-8")));
            restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        }

        return restTemplate;
    }

    /**
     * <pre>
     * 用于返回类型的调用
     * @param url 地址
     * @return    类型
     */
    public static String get(String url) {

        // Stays null when the exchange throws a RestClientException, so null means failure here.
        String result = null;
        try {
            RestTemplate template = initRestTemplate();
            // The GET carries the same fixed body and octet-stream Content-Type that post(url)
            // sends.
            HttpEntity<Object> entity = getHttpEntity();
            ResponseEntity<String> re = template.exchange(url, HttpMethod.GET, entity, String.class);
            result = re.getBody();
        } catch (RestClientException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * <pre>
     * 用于返回类型的调用
     * @param url
     * @param uriVariables
     * @return
     */
    public static String get(String url, Map<String, String> uriVariables) {
        // With variables, {name} placeholders in url are expanded from the map and exceptions are
        // not caught, unlike get(url), which returns null on failure.
        if (uriVariables == null) {
            return get(url);
        } else {
            RestTemplate template = initRestTemplate();
            return template.getForObject(url, String.class, uriVariables);
        }
    }


    public static String testCookiesByPost(String url, Request request) {
        RestTemplate template = initRestTemplate();
        // Sends the same token-bearing, possibly encrypted entity as post(url, request), but
        // catches no exceptions and returns only the body.
        HttpEntity<Object> entity = getHttpEntity(request);
        ResponseEntity<String> re = template.exchange(url, HttpMethod.POST, entity, String.class);
        HttpHeaders responseHeaders = re.getHeaders();
        responseHeaders.get("Set-Cookie");
        return re.getBody();
    }


    /**
     * post请求
     *
     * @param url
     * @return
     */
    public static String post(String url) {
        // Every exception, runtime ones included, has its stack trace printed and becomes
        // REQUEST_ERROR. The catches run from the narrowest RestClientException subtypes down to
        // Exception.
        String result;
        try {
            RestTemplate template = initRestTemplate();
            HttpEntity<Object> entity = getHttpEntity();
            result = template.postForObject(url, entity, String.class);

        } catch (ResourceAccessException resourceAccessException) {
            resourceAccessException.printStackTrace();
            result = REQUEST_ERROR;
        } catch (HttpServerErrorException e) {
            e.printStackTrace();
            result = REQUEST_ERROR;
        } catch (RestClientException e) {
            e.printStackTrace();
            result = REQUEST_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            result = REQUEST_ERROR;
        }
        return result;
    }

    /**
     * <pre>
     * post调用
     * @param url       地址
     * @param request   请求参数
     * @return
     */
    public static String post(String url, Request request) {
        // Preset to REQUEST_ERROR so any caught exception, which is discarded without logging,
        // leaves that value as the result.
        String result = REQUEST_ERROR;
        try {
            RestTemplate template = initRestTemplate();
            HttpEntity<Object> entity = getHttpEntity(request);
            result = template.postForObject(url, entity, String.class);

        } catch (ResourceAccessException re) {
        } catch (HttpServerErrorException he) {
        } catch (RestClientException e) {
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * <pre>
     * 上传文件调用
     * @param url 调用地址
     * @param formData 表单内容
     * @return
     */
    public static String postFile(String url, MultiValueMap<String, Object> formData) {
        // Same preset as post. ResourceAccessException is a RestClientException, so both catches
        // yield REQUEST_ERROR, while other exceptions propagate; no custom headers are added to
        // formData.
        String result = REQUEST_ERROR;
        try {
            RestTemplate template = initRestTemplate();
            result = template.postForObject(url, formData, String.class);
        } catch (ResourceAccessException re) {
        } catch (RestClientException e) {
        }
        return result;
    }

    /**
     * <pre>
     * 用于封装公共的请求头部
     *  设置文本交换 application/octet-stream
     *  设置二进制交换 MediaType.APPLICATION_OCTET_STREAM
     *  设置JSON数据交换 application/json;charset=UTF-8
     * @return
     */
    public static HttpEntity<Object> getHttpEntity() {
        // 请求头部
        HttpHeaders requestHeaders = new HttpHeaders();
        // Each set replaces the previous Content-Type, so only application/octet-stream is sent;
        // setContentType below writes the same value again.
        requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
        requestHeaders.set("Content-Type", "application/octet-stream");
        requestHeaders.setContentType(MediaType.APPLICATION_OCTET_STREAM);

        String json = "sample-body";
        // 数据和header
        return new HttpEntity<Object>(json, requestHeaders);
    }

    public static HttpEntity<Object> getHttpEntity(Request request) {
        // 请求头部
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
        // Read once and used both for the tokenKey header and, when ENCRYPT is set, as the
        // encryption key. Both fall back to AlgorithmUtil.parentKey when empty, so the header
        // names the key the body was encrypted with.
        String key = SharedPrefsUtil.getString(App.getInstance(), "tokenKey");
        requestHeaders.set("tokenKey", StringUtils.isNotEmpty(key) ? key : AlgorithmUtil.parentKey);
        // Reads the stored value again without the fallback, so the sid cookie can differ from the
        // tokenKey header.
        requestHeaders.add("Cookie", "sid=" + SharedPrefsUtil.getString(App.getInstance(), "tokenKey"));
        String json = GsonUtils.toJson(request);
        if (ENCRYPT) {
            key = StringUtils.isNotEmpty(key) ? key : AlgorithmUtil.parentKey;
            json = AlgorithmUtil.encrypt(json, key);
        }
        // 数据和 header
        return new HttpEntity<Object>(json, requestHeaders);
    }

    /**
     * 封装带认证信息的请求实体
     * 设置JSON数据交换 application/json;charset=UTF-8
     *
     * @return
     */
    public static HttpEntity<Object> getHttpEntity(String username, String password) {
        // 请求头部
        HttpHeaders requestHeaders = getAuthenticatedRequestHeaders(username, password);
        // Replaces the form-urlencoded Content-Type set by getAuthenticatedRequestHeaders. The
        // entity carries headers only, with no body.
        requestHeaders.set("Content-Type", "application/json;charset=UTF-8");
        requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
        // 数据和header
        return new HttpEntity<Object>(requestHeaders);
    }

    /**
     * ssl 调用
     *
     * @return
     */
    public static RestTemplate initSSLRestTemplate() {
        // Creates a new template on each call. It reuses the shared template's converter list, but
        // not its request factory or timeouts; requests go through the client from getHttpClient.
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.setMessageConverters(initRestTemplate().getMessageConverters());
        // restTemplate: set the ssl-enabled ClientHttpRequestFactory
        HttpClient httpClient = getHttpClient();
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(
                httpClient));
        return restTemplate;
    }

    /**
     * 带 Basic 认证的请求头部
     *
     * @param username
     * @param password
     * @return
     */
    protected static HttpHeaders getAuthenticatedRequestHeaders(String username,
                                                                String password) {
        // Sets Basic credentials, a form-urlencoded Content-Type, a JSON Accept and a gzip
        // Accept-Encoding. Callers may override the Content-Type, as getHttpEntity(username,
        // password) does.
        HttpAuthentication authHeader = new HttpBasicAuthentication(username,
                password);

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setAuthorization(authHeader);
        requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        requestHeaders
                .setAccept(Collections.singletonList(new MediaType(
                        "application", "json")));
        requestHeaders.setAcceptEncoding(ContentCodingType.GZIP);
        return requestHeaders;
    }

    // 返回整个HttpClient对象
    public static HttpClient getHttpClient() {
        // Builds a new client on each call, with http bound to port 80 and https to port 443. The
        // thread-safe connection manager lets one client serve several threads, and any setup
        // exception falls back to a DefaultHttpClient with its default settings.
        HttpClient mHttpClient = null;
        try {
            // 使用系统默认的证书校验和主机名校验
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);

            mHttpClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            mHttpClient = new DefaultHttpClient();
        }
        return mHttpClient;

    }

    /**
     * <pre>
     * 判断是否能连接服务器,通过端口判断，不能做验证登录
     * @return
     */
    public static boolean isConnect() {
        // Only opens and closes a TCP connection, so true means the port accepted a connection
        // within the timeout, in milliseconds, from getHttptimeout. Any exception, and
        // OutOfMemoryError, yields false.
        TelnetClient telnet;
        boolean isConnect = false;
        try {
            telnet = new TelnetClient();
            telnet.setDefaultTimeout(RestClient.getHttptimeout());
            telnet.connect(RestClient.getIp().split(":")[0], RestClient.getPort());
            telnet.disconnect();
            isConnect = true;
            return isConnect;
        } catch (OutOfMemoryError e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnect;
    }

}

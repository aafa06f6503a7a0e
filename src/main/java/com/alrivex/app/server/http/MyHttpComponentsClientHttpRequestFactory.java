/*
 * Spring request factory whose every HTTP context uses one static in-memory cookie store, so
 * cookies received on any request are sent on later requests from every instance of this factory.
 */
package com.alrivex.app.server.http;

import java.net.URI;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

public class MyHttpComponentsClientHttpRequestFactory extends HttpComponentsClientHttpRequestFactory {
	
	final static CookieStore cookieStore = new BasicCookieStore(); 

	@Override
	protected HttpContext createHttpContext(HttpMethod httpMethod, URI uri) {
		HttpContext httpContext = new BasicHttpContext();
		// The same store is attached each time and lasts as long as the class stays loaded.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		return httpContext;
	}
	
}

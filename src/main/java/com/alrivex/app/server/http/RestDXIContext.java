/*
 * Holds a URL prefix and four endpoint paths, joins them into full URLs with one slash between
 * them, and performs JSON GET and POST calls that return a Serializable type. The URL getters and
 * the exchange methods never call each other; the caller passes a built URL into getExchange or
 * postExchange. Each exchange builds its own RestTemplate with a Jackson converter, separate from
 * the one RestClient shares.
 */
package com.alrivex.app.server.http;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * restUrl拼接反射dXI组件
 *
 */
public class RestDXIContext implements Serializable {
	/**
	 * getExchange expands the {className} and {id} placeholders from its uriVariables by position,
	 * className first.
	 */
	String singleObjectMethod = "/dXI/getSingleObject.do?className={className}&id={id}";
	String multiObjectsMethod = "/dXI/getMultiObjects.do";
	String saveSingleObjectMethod = "/dXI/saveSingleObject.do";
	String saveMultiObjectsMethod = "/dXI/saveMultiObjects.do";
	/**
	 * Set by the constructor; a null prefix makes every URL getter throw NullPointerException.
	 */
	String urlPrefix;

	public RestDXIContext(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public String getSaveSingleObjectMethod() {
		return saveSingleObjectMethod;
	}

	public void setSaveSingleObjectMethod(String saveSingleObjectMethod) {
		this.saveSingleObjectMethod = saveSingleObjectMethod;
	}

	public String getSaveMultiObjectsMethod() {
		return saveMultiObjectsMethod;
	}

	public void setSaveMultiObjectsMethod(String saveMultiObjectsMethod) {
		this.saveMultiObjectsMethod = saveMultiObjectsMethod;
	}

	public String getSaveSingleObjectUrl() {
		if(!urlPrefix.endsWith("/")) {
			urlPrefix += "/";
		}
		
		if(saveSingleObjectMethod.startsWith("/")) {
			saveSingleObjectMethod = saveSingleObjectMethod.substring(1);
		}
		return urlPrefix + saveSingleObjectMethod;
	}

	public String getSaveMultiObjectsUrl() {
		if(!urlPrefix.endsWith("/")) {
			urlPrefix += "/";
		}
		
		if(saveMultiObjectsMethod.startsWith("/")) {
			saveMultiObjectsMethod = saveMultiObjectsMethod.substring(1);
		}
		
		return urlPrefix + saveMultiObjectsMethod;
	}

	public String getSingleObjectUrl() {
		if(!urlPrefix.endsWith("/")) {
			urlPrefix += "/";
		}
		
		if(singleObjectMethod.startsWith("/")) {
			// Only one leading slash is removed, so a path starting with "//" still begins with
			// one slash after the prefix.
			singleObjectMethod = singleObjectMethod.substring(1);
		}
		
		return urlPrefix + singleObjectMethod;
	}

	public String getMultiObjectsUrl() {
		if(!urlPrefix.endsWith("/")) {
			urlPrefix += "/";
		}
		
		if(multiObjectsMethod.startsWith("/")) {
			multiObjectsMethod = multiObjectsMethod.substring(1);
		}
		
		return urlPrefix + multiObjectsMethod;
	}

	public String getUrlPrefix() {
		return urlPrefix;
	}

	public void setUrlPrefix(String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	public String getSingleObjectMethod() {
		return singleObjectMethod;
	}

	public void setSingleObjectMethod(String singleObjectMethod) {
		this.singleObjectMethod = singleObjectMethod;
	}

	public String getMultiObjectsMethod() {
		return multiObjectsMethod;
	}

	public void setMultiObjectsMethod(String multiObjectsMethod) {
		this.multiObjectsMethod = multiObjectsMethod;
	}

	
	public <T extends Serializable> T getExchange(Class<T> clazz, String url, Object ... uriVariables) {
		
        HttpHeaders requestHeaders = new HttpHeaders();
        // Only Accept is set and there is no body. A fresh RestTemplate with Jackson appended to
        // its defaults converts the response, and exchange throws on error statuses.
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>(); 
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON); 
        requestHeaders.setAccept(acceptableMediaTypes);
        
        HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        // The uriVariables fill the placeholders in url by position.
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, clazz, uriVariables);
        
        return responseEntity.getBody();
	}


	public <T extends Serializable> T postExchange(Class<T> clazz, String url, Object object) {
		
        HttpHeaders requestHeaders = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>(); 
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON); 
        requestHeaders.setAccept(acceptableMediaTypes);
        // The JSON Content-Type lets the Jackson converter write object as the body. The response
        // is read into clazz the same way as in getExchange.
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(object, requestHeaders);
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.POST, requestEntity, clazz);
        
        return responseEntity.getBody();
	}
	
	
}

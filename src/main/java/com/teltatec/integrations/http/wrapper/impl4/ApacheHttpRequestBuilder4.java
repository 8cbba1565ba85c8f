/*
 * Turns a generic request description into an HttpClient 4 request. The method picks the request
 * class, then each map header is added, then a string entity is attached when the method can carry
 * a body and content exists. The result is wrapped for the matching client.
 */
package com.teltatec.integrations.http.wrapper.impl4;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.HttpRequest;
import com.teltatec.integrations.http.wrapper.HttpRequestBuilder;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;
import com.teltatec.integrations.http.wrapper.abstraction.GenericPayload;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class ApacheHttpRequestBuilder4 implements HttpRequestBuilder {

	public HttpRequest buildHttpRequest(GenericHttpRequest properties) throws HttpServiceException {
		  
		//Build request
        HttpRequestBase uriRequest = null;
        GenericHttpRequestMethod method = properties.getMethod();
        // Only the five listed methods map to a request class.
        switch (method) {
            case GET:
                uriRequest = new HttpGet(properties.getURL());
                break;
            case POST:
                uriRequest = new HttpPost(properties.getURL());
                break;
            case PATCH:
                uriRequest = new HttpPatch(properties.getURL());
                break;
            case DELETE:
                uriRequest = new HttpDelete(properties.getURL());
                break;
            case PUT:
                uriRequest = new HttpPut(properties.getURL());
                break;
            default:
                // Any other enum value stops the build here, before headers or payload are
                // touched.
                throw new HttpServiceException(String.format("Method \"%s\" not supported", method.toString()));
        }
        
        // Add Headers
        Map<String,String> header = properties.getHeaderMap();
        // Each map key gives exactly one header, because map keys are unique. Repeated header
        // names therefore cannot be expressed.
        for(String headerKey:header.keySet()){
            uriRequest.addHeader(headerKey, header.get(headerKey));
        }
        
        //Create payload
        GenericPayload payload = properties.getPayload();
        // A payload object with null content counts as no payload, so no entity is attached.
        boolean isPayloadEmpty = payload == null || payload.getContent() == null;
        
        // HttpGet and HttpDelete do not extend the entity-enclosing base class, so a GET or DELETE
        // payload is silently dropped. POST, PUT and PATCH carry it.
        if (uriRequest instanceof HttpEntityEnclosingRequestBase && !isPayloadEmpty) {
            StringEntity entity = null;
            try {
                // A content string with a charset the JVM does not know fails here and is rethrown
                // as HttpServiceException with the cause kept. The payload's content type is sent,
                // with its charset, as by the version 3 builder; without one it is plain text.
                ContentType contentType = ContentType.parse(payload.getContentType() == null ? "text/plain" : payload.getContentType());
                // The payload charset replaces any charset parsed from the type. For example,
                // "application/json; charset=ISO-8859-1" with charset "UTF-8" is sent as UTF-8.
                // With neither given, StringEntity falls back to ISO-8859-1.
                entity = new StringEntity(payload.getContent(), payload.getCharset() == null ? contentType : contentType.withCharset(payload.getCharset()));
            } catch (UnsupportedCharsetException e) {
                throw new HttpServiceException("Exception Building Payload:"+e.getMessage(), e);
            }
            ((HttpEntityEnclosingRequestBase) uriRequest).setEntity(entity);
        }
	    // The client's execute expects exactly this wrapper type.
	    return new ApacheHttpRequest4(uriRequest);
    }
}

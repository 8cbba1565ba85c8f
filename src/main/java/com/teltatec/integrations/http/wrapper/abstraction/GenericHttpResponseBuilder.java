/*
 * Reads an executed response from either Apache client API into a GenericHttpResponse by taking
 * its status code, decoding the body to text and copying the headers into a name-to-value map.
 * Each public build overload calls its own private body and header helpers, and the two sets
 * mirror each other for the two APIs. A missing body becomes an empty string, and body read
 * failures become HttpServiceException. The response must already have been executed before build
 * is called.
 */
package com.teltatec.integrations.http.wrapper.abstraction;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.HttpResponseBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class GenericHttpResponseBuilder implements HttpResponseBuilder {

    @Override
    public GenericHttpResponse build(HttpResponse apacheHttpResponse) throws HttpServiceException {
        Integer httpStatusCode = apacheHttpResponse.getStatusLine().getStatusCode();
        String responseBody = buildResponseBody(apacheHttpResponse);
        GenericHeaders header = buildResponseHeader(apacheHttpResponse);

        return new GenericHttpResponse(header, responseBody, httpStatusCode);
    }

    /**
     * Extract the response body from the executed response, decoded as UTF-8.
     */
    private String buildResponseBody(HttpResponse httpResponse) throws HttpServiceException {
        HttpEntity entity = httpResponse.getEntity();
        // An empty string rather than null is returned when there is no entity, so callers can
        // read the body without a null check.
        String responseBody = "";
        if(entity == null){
            //do nothing - no body to extract
            return responseBody;
        }
        try {
            // UTF-8 is only the fallback here; when the entity's Content-Type names a charset,
            // EntityUtils.toString decodes with that one instead.
            responseBody = EntityUtils.toString(entity, StandardCharsets.UTF_8);
            entity.getContent().close();
        } catch (ParseException e) {
            throw new HttpServiceException("Exception Parsing Http Entity: "+e.getMessage(), e);
        } catch (IOException e) {
            throw new HttpServiceException("Exception reading input stream of Http Entity: "+e.getMessage(), e);
        }
        return responseBody;
    }


    private GenericHeaders buildResponseHeader(HttpResponse apacheHttpResponse){
        Header[] headers = apacheHttpResponse.getAllHeaders();
        Map<String, String> headerMap = new HashMap<String, String>();
        // Headers go into a HashMap keyed by name, so when a name repeats, for example two
        // Set-Cookie lines, only the last value survives.
        for(Header header : headers){
            headerMap.put(header.getName(), header.getValue());
        }
        return new GenericHeaders(headerMap);
    }


    @Override
    public GenericHttpResponse build(HttpMethod httpResponse) throws HttpServiceException {
        // Commons HttpClient keeps the status line on the method object after executeMethod, so
        // the same object serves as the response.
        int httpStatusCode = httpResponse.getStatusLine().getStatusCode();
        String responseBody = buildResponseBody(httpResponse);
        GenericHeaders header = buildResponseHeader(httpResponse);

        return new GenericHttpResponse(header, responseBody, httpStatusCode);
    }



    /**
     * Extract the response body from the executed method, decoded as UTF-8.
     */
    private String buildResponseBody(HttpMethod httpResponse) throws HttpServiceException {
        byte[] entity;
        try {
            // With this client a missing body, such as a 204's, comes back as null.
            entity = httpResponse.getResponseBody();
        } catch (IOException e) {
            throw new HttpServiceException("There was a problem decoding the response body.", e);
        }
        // Unlike the HttpResponse overload, the bytes are decoded as UTF-8 regardless of any
        // charset the response declares.
        return entity == null ? "" : new String(entity, StandardCharsets.UTF_8);
    }

    private GenericHeaders buildResponseHeader(HttpMethod httpResponse){
        org.apache.commons.httpclient.Header[] apacheHeaders = httpResponse.getResponseHeaders();
        Map<String, String> headerMap = new HashMap<String, String>();
        // The same last-one-wins rule for repeated header names applies as in the other overload.
        for (org.apache.commons.httpclient.Header header : apacheHeaders) {
            headerMap.put(header.getName(), header.getValue());
        }
        return new GenericHeaders(headerMap);
    }

}

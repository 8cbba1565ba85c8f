/*
 * Converts an already executed response into a GenericHttpResponse; one overload reads an
 * org.apache.http HttpResponse, the other a Commons HttpClient HttpMethod.
 */
package com.teltatec.integrations.http.wrapper;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.http.HttpResponse;

public interface HttpResponseBuilder {
    public GenericHttpResponse build(HttpResponse response) throws HttpServiceException;
    public GenericHttpResponse build(HttpMethod request) throws HttpServiceException;
}

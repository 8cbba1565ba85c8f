/*
 * Adapts a Commons HttpClient HttpMethod to HttpRequest, returning it as Object for
 * ApacheHttpClient3 to cast back.
 */
package com.teltatec.integrations.http.wrapper.impl3;

import com.teltatec.integrations.http.wrapper.HttpRequest;

import org.apache.commons.httpclient.HttpMethod;

public class ApacheHttpRequest3 implements HttpRequest {
    private HttpMethod httpRequest;

    public ApacheHttpRequest3(HttpMethod httpRequest) {
        this.httpRequest = httpRequest;
    }

    @Override
    public Object getRequest() {
        return this.httpRequest;
    }
}

/*
 * Holds the client-neutral description of one request (URL, payload, headers and verb), which
 * ApacheHttpRequestBuilder3 reads to build a concrete method.
 */
package com.teltatec.integrations.http.wrapper.abstraction;

import java.util.Map;

public class GenericHttpRequest {
    private final String URL;
    private final GenericPayload payload;
    private final Map<String, String> headerMap;
    private final GenericHttpRequestMethod method;

    /**
     * The header map is stored as passed, so later changes by the caller show through; the builder
     * needs it non-null, while the payload may be null.
     */
    public GenericHttpRequest(String URL, GenericPayload payload, Map<String, String> headers, GenericHttpRequestMethod method){
        this.URL = URL;
        this.payload = payload;
        this.headerMap = headers;
        this.method = method;
    }

    public String getURL() {
        return URL;
    }

    public GenericPayload getPayload() {
        return payload;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public GenericHttpRequestMethod getMethod() {
        return method;
    }
}

/*
 * Carries the outcome of one executed call: headers, body text and status code, filled in by
 * GenericHttpResponseBuilder from either client's response.
 */
package com.teltatec.integrations.http.wrapper.abstraction;

public class GenericHttpResponse {
    private final String body;
    private final Integer statusCode;
    private final GenericHeaders headers;



    /**
     * Parameter order is headers, body, status.
     */
    public GenericHttpResponse(GenericHeaders header, String body, Integer statusCode){
        this.body = body;
        this.statusCode = statusCode;
        this.headers = header;
    }

    public String getBody() {
        return body;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public GenericHeaders getGenericHeader() {
        return headers;
    }
}

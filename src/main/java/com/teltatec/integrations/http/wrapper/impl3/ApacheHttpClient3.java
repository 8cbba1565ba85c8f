/*
 * Runs a prepared Commons HttpClient method on the injected client, then turns the executed method
 * into a GenericHttpResponse through the injected response builder. The request must wrap an
 * HttpMethod, as ApacheHttpRequest3 does, because its untyped request object is cast.
 */
package com.teltatec.integrations.http.wrapper.impl3;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.HttpClientFacade;
import com.teltatec.integrations.http.wrapper.HttpRequest;
import com.teltatec.integrations.http.wrapper.HttpResponseBuilder;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;

public class ApacheHttpClient3 implements HttpClientFacade {
    private final HttpClient httpClient;
    private final HttpResponseBuilder responseBuilder;


    public ApacheHttpClient3(final HttpClient httpClient, final HttpResponseBuilder responseBuilder) {
        this.httpClient = httpClient;
        this.responseBuilder = responseBuilder;
    }

    @Override
    public GenericHttpResponse execute(final HttpRequest request) throws HttpServiceException {
        GenericHttpResponse genericResponse = null;
        HttpMethod uriRequest = null;

        try{
            // A request wrapping anything other than an HttpMethod fails here with a
            // ClassCastException, which is not caught.
            uriRequest = (HttpMethod)request.getRequest();
            httpClient.executeMethod(uriRequest);
            // Built from the same method object, which now holds the response produced by
            // executeMethod.
            genericResponse = responseBuilder.build(uriRequest);

        } catch (IOException e) {
            throw new HttpServiceException("Exception executing httpRequest", e);
        }


        return genericResponse;
    }
}

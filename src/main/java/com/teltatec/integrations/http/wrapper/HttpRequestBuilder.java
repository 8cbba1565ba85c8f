/*
 * Turns a client-neutral GenericHttpRequest into a client-specific HttpRequest, raising
 * HttpServiceException when it cannot be built.
 */
package com.teltatec.integrations.http.wrapper;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;

public interface HttpRequestBuilder {
    public abstract HttpRequest buildHttpRequest(GenericHttpRequest request) throws HttpServiceException;
}

/*
 * Executes an already built, client-specific HttpRequest and returns the result as a
 * GenericHttpResponse.
 */
package com.teltatec.integrations.http.wrapper;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

public interface HttpClientFacade {
    public abstract GenericHttpResponse execute(HttpRequest request) throws HttpServiceException;
}

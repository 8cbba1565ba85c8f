/*
 * Runs a client-neutral GenericHttpRequest end to end and returns a GenericHttpResponse, reporting
 * failures as HttpServiceException.
 */
package com.teltatec.integrations.http.wrapper;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

public interface HttpService {
    public abstract GenericHttpResponse execute(GenericHttpRequest request) throws HttpServiceException;
}

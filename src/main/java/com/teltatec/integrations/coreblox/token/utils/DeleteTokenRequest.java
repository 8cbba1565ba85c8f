/*
 * Deletes a token by sending an HTTP DELETE to the token URL and turning the reply into a
 * DeleteTokenResponse. That response reports success or raises a JSONFaultException.
 */
package com.teltatec.integrations.coreblox.token.utils;

import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.coreblox.utils.JSONFaultException;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DeleteTokenRequest extends BaseTokenRequest {

    // Constructor(s)
    public DeleteTokenRequest(CorebloxConnectionManager connectionManager) {
        super(connectionManager);
    }

    public DeleteTokenResponse execute(String token, String tokenType)
            throws HttpServiceException, JSONFaultException, TokenException {
        URL url = createRequestURL(token, tokenType);

        Map<String, String> headers = new HashMap<String, String>();

        // The request has no body and an empty header map, so the token and tokenType in the URL
        // are the only inputs the service receives.
        GenericHttpRequest request = new GenericHttpRequest(url.toString(), null, headers,
                GenericHttpRequestMethod.DELETE);

        // Perform the request
        return new DeleteTokenResponse(super.execute(request));
    }
}

package com.teltatec.integrations.coreblox.token.utils;

import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the token service for the session that a token belongs to.
 */
public class ValidateTokenRequest extends BaseTokenRequest {

    // Constructor(s)
    public ValidateTokenRequest(CorebloxConnectionManager connectionManager) {
        super(connectionManager);
    }

    /**
     * Sends a GET for the token and its type, asking for a JSON reply.
     */
    public GenericHttpResponse execute(String token, String tokenType)
            throws HttpServiceException, TokenException {
        // Any TokenException here arises before a request is sent.
        URL url = createRequestURL(token, tokenType);

        // Build our headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");

        // A GET has no body, so the payload is null.
        GenericHttpRequest request = new GenericHttpRequest(url.toString(), null, headers,
                GenericHttpRequestMethod.GET);

        // The raw response is returned, so status and fault handling are left to the caller.
        return super.execute(request);
    }
}

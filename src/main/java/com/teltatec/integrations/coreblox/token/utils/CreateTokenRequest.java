/*
 * Creates a new token by posting the supplied user attributes as JSON to the plain token URL built
 * by BaseTokenRequest. The HTTP response is returned unchanged for the caller to interpret.
 */
package com.teltatec.integrations.coreblox.token.utils;

import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;
import com.teltatec.integrations.http.wrapper.abstraction.GenericPayload;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONValue;

public class CreateTokenRequest extends BaseTokenRequest {

    public CreateTokenRequest(CorebloxConnectionManager connectionManager) {
        super(connectionManager);
    }

    public GenericHttpResponse execute(Map<String, Object> userAttributes, String tokenType)
            throws HttpServiceException, TokenException {
        // Build our url using no token
        URL url = createRequestURL("", tokenType);

        // Build our payload JSON String
        Map<String, Object> payload = new HashMap<String, Object>();
        // An empty token string is passed when building the URL, so the body carries the request
        // data, nested under userAttributes, for example {"userAttributes":{"userId":"u1"}}.
        payload.put("userAttributes", userAttributes);

        String jsonString = JSONValue.toJSONString(payload);
        // The JSON string is sent as UTF-8 with the application/json type, matching the
        // Content-Type header set below.
        GenericPayload httpPayload = new GenericPayload(jsonString, StandardCharsets.UTF_8.name(), "application/json");

        // Build our headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build our request
        GenericHttpRequest request = new GenericHttpRequest(url.toString(), httpPayload, headers,
                GenericHttpRequestMethod.POST);

        // Delegates to the inherited execute, which passes the request to the connection manager.
        return super.execute(request);
    }
}

/*
 * Sends an authorization check for an existing token to the CoreBlox service. execute builds the
 * URL with createAuthorizeURL, wraps the resource map in a JSON body and posts it through the
 * connection manager held by BaseTokenRequest. URL or encoding problems surface as TokenException
 * before any request is sent, while send failures surface as HttpServiceException.
 */
package com.teltatec.integrations.coreblox.token.utils;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.coreblox.utils.URLBuilder;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;
import com.teltatec.integrations.http.wrapper.abstraction.GenericPayload;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONValue;

public class AuthorizeTokenRequest extends BaseTokenRequest {

    private static final AdptLogger log = new AdptLogger(AuthorizeTokenRequest.class.getName(),
            LoggerConfiguration.getInstance());

    // Constructor(s)
    public AuthorizeTokenRequest(CorebloxConnectionManager connectionManager) {
        super(connectionManager);
    }

    public GenericHttpResponse execute(String token, String tokenType, Map<String, String> resource)
            throws HttpServiceException, TokenException {
        URL url = createAuthorizeURL(token, tokenType);

        // Build our payload JSON String
        HashMap<String, Object> attrs = new HashMap<String, Object>();
        // The resource map is nested under the key uri, so a map {path=/app} is serialized as
        // {"uri":{"path":"/app"}}.
        attrs.put("uri", resource);

        String jsonString = JSONValue.toJSONString(attrs);
        // The body string is declared as UTF-8 JSON. The headers below repeat the JSON content
        // type and ask for JSON back.
        GenericPayload payload = new GenericPayload(jsonString, StandardCharsets.UTF_8.name(), "application/json");

        // Build our headers
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");

        // Build our request
        GenericHttpRequest request = new GenericHttpRequest(url.toString(), payload, headers,
                GenericHttpRequestMethod.POST);

        return super.execute(request);
    }

    // Private Helper Methods
    private URL createAuthorizeURL(String token, String tokenType) throws TokenException {
        URL url = null;

        try {
            URI endpoint = connectionManager.getServiceEndpoint();

            // Segments are appended in order: token, authorize, then the token value itself, with
            // tokenType added as a query parameter. Building the URL can throw the two exceptions
            // caught below.
            URLBuilder builder = new URLBuilder(endpoint.toString()).addPath("token").addPath("authorize").addPath(token)
                    .addParameter("tokenType", tokenType);

            url = builder.build();

            // Log only a masked prefix of long tokens
            if (token.length() >= TOKEN_LENGTH_FILTER) {
                // This uses the constants inherited from BaseTokenRequest. A token of 20
                // characters (at least 15) is logged as its first 4 characters followed by eight
                // asterisks, while a 14-character token is not logged at all.
                log.debug("Connecting to: " + endpoint + " with token: "
                        + token.substring(0, TOKEN_OBFUSCATE_FILTER) + TOKEN_PADDING);
            } else {
                log.debug("Connecting to: " + endpoint);
            }
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            // Both failures are wrapped in one TokenException, so callers handle a single checked
            // type for URL problems.
            throw new TokenException("There was a problem building the request to the Coreblox Token Service.", e);
        }

        return url;
    }

}

/*
 * Holds the CorebloxConnectionManager shared by the token request subclasses, which use it both to
 * look up the service endpoint and to send requests. createRequestURL builds the plain token URL
 * used by the create and delete requests. execute is the single point where a built request is
 * handed to the manager.
 */
package com.teltatec.integrations.coreblox.token.utils;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.coreblox.utils.CoreBloxConstants;
import com.teltatec.integrations.coreblox.utils.URLBuilder;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class BaseTokenRequest {

    private static final AdptLogger log = new AdptLogger(BaseTokenRequest.class.getName(),
            LoggerConfiguration.getInstance());

    public static final int TOKEN_LENGTH_FILTER = 15;
    public static final int TOKEN_OBFUSCATE_FILTER = 4;
    public static final String TOKEN_PADDING = "********";

    protected CorebloxConnectionManager connectionManager;

    public BaseTokenRequest(CorebloxConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    protected GenericHttpResponse execute(GenericHttpRequest httpUriRequest) throws HttpServiceException {
        // No status check happens here; the response from the manager is returned directly.
        return connectionManager.execute(httpUriRequest);
    }

    protected URL createRequestURL(String token, String tokenType) throws TokenException {
        URL url = null;

        try {
            URI endpoint = connectionManager.getServiceEndpoint();

            // The path is token followed by the token value, with tokenType as a query parameter.
            // Unlike the authorize URL, it has no authorize segment.
            URLBuilder builder = new URLBuilder(endpoint.toString()).addPath("token").addPath(token)
                    .addParameter("tokenType", tokenType);

            url = builder.build();

            // Log only a masked prefix of long tokens
            if (token.length() >= CoreBloxConstants.TOKEN_LENGTH_FILTER) {
                // This branch compares against the CoreBloxConstants values rather than the
                // constants declared in this class.
                log.debug("Connecting to: " + endpoint + " with token: "
                        + token.substring(0, CoreBloxConstants.TOKEN_OBFUSCATE_FILTER) + CoreBloxConstants.TOKEN_PADDING);
            } else {
                log.debug("Connecting to: " + endpoint);
            }
        } catch (UnsupportedEncodingException | MalformedURLException e) {
            throw new TokenException("There was a problem creating the URL to send the request to CoreBlox.", e);
        }

        return url;
    }

}

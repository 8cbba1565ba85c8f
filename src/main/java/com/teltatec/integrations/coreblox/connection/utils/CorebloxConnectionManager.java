package com.teltatec.integrations.coreblox.connection.utils;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.Event;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.token.utils.AuthorizeTokenRequest;
import com.teltatec.integrations.coreblox.token.utils.CreateTokenRequest;
import com.teltatec.integrations.coreblox.token.utils.DeleteTokenRequest;
import com.teltatec.integrations.coreblox.token.utils.ValidateTokenRequest;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.HttpServiceFactoryFactory;
import com.teltatec.integrations.http.wrapper.HttpService;
import com.teltatec.integrations.http.wrapper.HttpServiceFactory;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.net.URI;

/**
 * This class manages the HTTP connection used for requests to the Coreblox service
 */
public class CorebloxConnectionManager {

    /**
     * Static logger bound to the shared configuration; its formatter is built on first logging
     * call.
     */
    private static final AdptLogger log = new AdptLogger(CorebloxConnectionManager.class.getName(), LoggerConfiguration.getInstance());

    private final URI serviceEndpoint;
    private final HttpService httpService;

    /**
     * Constructor
     *
     * @param baseUrl URL to the CoreBlox token service end point
     * @param clientCertAlias Tag for the client certificate used in TLS communications
     * @param enableHostnameValidation True/False to or not to validate host names in TLS communications
     */
    public CorebloxConnectionManager(String baseUrl, String clientCertAlias, boolean enableHostnameValidation) {
        // URI.create throws IllegalArgumentException on a malformed base URL, so construction
        // fails early.
        serviceEndpoint = URI.create(baseUrl);

        HttpServiceFactory httpServiceFactory = HttpServiceFactoryFactory.getHttpServiceFactory();
        // The endpoint's scheme selects the transport, such as http or https; the client
        // certificate alias is passed through for TLS.
        httpService = httpServiceFactory.make(
                serviceEndpoint.getScheme(),
                clientCertAlias,
                false,
                enableHostnameValidation);

        // These debug calls log only the endpoint and the flag, not the certificate alias.
        log.debug("MultiThreadedHttpConnectionManager created");
        log.debug("* serviceEndpoint: " + serviceEndpoint.toString());
        log.debug("* enableHostnameValidation: " + enableHostnameValidation);
    }

    /**
     * Returns a Create Token Request object
     * @return CreateTokenRequest A properly formatted HTTP request with a URI to create a session token.
     */
    public CreateTokenRequest createCreateTokenRequest() {
        // Each request object takes this manager for its endpoint and its execute method.
        return new CreateTokenRequest(this);
    }

    /**
     * Returns a Validate Token Request object
     * @return ValidateTokenRequest A properly formatted HTTP request with a URI to validate a session token.
     */
    public ValidateTokenRequest createValidateTokenRequest() {
        return new ValidateTokenRequest(this);
    }

    /**
     * Returns a Delete Token Request object
     * @return DeleteTokenRequest A properly formatted HTTP request with a URI to delete a session token.
     */
    public DeleteTokenRequest createDeleteTokenRequest() {
        return new DeleteTokenRequest(this);
    }

    /**
     * Returns an Authorize Token Request object
     * @return AuthorizeTokenRequest A properly formatted HTTP request with a URI to authorize a session token.
     */
    public AuthorizeTokenRequest createAuthorizeTokenRequest(){
        return new AuthorizeTokenRequest(this);
    }

    /**
     * Generic method to execute a generated HTTP request to the Coreblox service.
     * @param httpRequest GenericHttpRequest that has been populated with all required criteria to make a proper request.
     * @return GenericHttpResponse The relevant response sent back from the coreblox service when a request has been fulfilled.
     * @throws HttpServiceException Exception detailing any issues that have occurred while executing the HTTP request.
     */
    public GenericHttpResponse execute(GenericHttpRequest httpRequest) throws HttpServiceException {
        // Every request to the service goes through here, so HTTP failures are logged once with
        // code 001.
        GenericHttpResponse response;
        try {
            response = httpService.execute(httpRequest);
        } catch (HttpServiceException e) {
            Event error = new Event();
            error.setCode("001");
            error.setMessage("There was a problem executing the request to connect to the Coreblox Service.");
            error.setException(e);
            // Logs with the exception attached, then rethrows it unchanged so callers still handle
            // the failure.
            log.error(error);
            throw e;
        }
        return response;
    }

    /**
     * Returns the URI of the Coreblox service end point.
     * @return URI The service end point created from the base URL.
     */
    public URI getServiceEndpoint() {
        return serviceEndpoint;
    }
}

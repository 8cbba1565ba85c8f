package com.teltatec.integrations.coreblox.connection.utils;

import com.teltatec.integrations.coreblox.token.utils.AuthorizeTokenRequest;
import com.teltatec.integrations.coreblox.token.utils.CreateTokenRequest;
import com.teltatec.integrations.coreblox.token.utils.DeleteTokenRequest;
import com.teltatec.integrations.coreblox.token.utils.DeleteTokenResponse;
import com.teltatec.integrations.coreblox.token.utils.TokenException;
import com.teltatec.integrations.coreblox.token.utils.ValidateTokenRequest;
import com.teltatec.integrations.coreblox.utils.JSONFaultException;
import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.util.Map;

/**
 * Client for managing CoreBlox tokens. Call methods are defined to Create, Validate, Authorize,
 * and Delete tokens with abstraction of backend when using a <code>UserSession</code> record.
 */
public class UserSessionManager {

    /**
     * Holds the connection manager and token type shared by every token operation of this client.
     */
    private CorebloxConnectionManager connectionManager;
    private String tokenType;

    /**
     * Constructor. A CoreBlox connection manager and token type is required for the UserSessionManager to run properly.
     * @param connectionManager The connection manager that contains all information to authenticate and reach the CoreBlox service end point.
     * @param tokenType The type of token to use.
     */
    public UserSessionManager(CorebloxConnectionManager connectionManager, String tokenType) {
        this.connectionManager = connectionManager;
        this.tokenType = tokenType;
    }

    /**
     * Method to validate a user session token.
     * @param token The token string created and returned from Coreblox upon creation
     * @return UserSession The record of the token with all relevant attributes.
     * @throws UserSessionException Exception informing of any errors that have occurred while attempting to validate the user session.
     */
    public UserSession validateToken(String token) throws UserSessionException {
        // Checked locally before any HTTP request is built.
        if (token == null || token.isEmpty()) {
            throw new UserSessionException("Token passed to validate was null or empty.");
        }

        UserSession userSession;
        ValidateTokenRequest validateTokenRequest = connectionManager.createValidateTokenRequest();
        GenericHttpResponse response;
        try {
            // Can return null when an error body cannot be parsed as a fault, so callers must
            // handle a null session.
            response = validateTokenRequest.execute(token, tokenType);
            userSession = UserSession.fromHttpResponse(response);
        } catch (HttpServiceException | TokenException e) {
            throw new UserSessionException("There was a problem validating the user session.", e);
        } catch (JSONFaultException e) {
            // The message says "create" even though this is validation; match on the fault code
            // instead of this text.
            String errorMessage = "The CoreBlox Token Service failed to create a token with code: \"" +
                    e.getjSONErrorCode() + "\" and message: \"" + e.getjSONErrorMessage() + "\".";
            throw new UserSessionException(errorMessage, e);
        }

        return userSession;
    }

    /**
     * Method to create a user session token
     * @param userAttributes A map containing key-value pairs relating to various user attributes.
     * @return UserSession The record of the token with all relevant attributes.
     * @throws UserSessionException Exception informing of any errors that have occurred while attempting to create the user session.
     */
    public UserSession createUserSession(Map<String, Object> userAttributes) throws UserSessionException {
        // Unlike validateToken, attributes are not checked here before the request is sent.
        CreateTokenRequest createTokenRequest = connectionManager.createCreateTokenRequest();
        UserSession userSession = null;
        GenericHttpResponse response = null;

        try {
            // The attribute map is passed as is with the configured token type.
            response = createTokenRequest.execute(userAttributes, tokenType);
            userSession = UserSession.fromHttpResponse(response);
        } catch (HttpServiceException | TokenException e) {
            throw new UserSessionException("There was a problem creating the user session.", e);
        } catch (JSONFaultException e) {
            String errorMessage = "The CoreBlox Token Service failed to create a token with code: " +
                    e.getjSONErrorCode() + " and message: " + e.getjSONErrorMessage();
            throw new UserSessionException(errorMessage, e);
        }

        return userSession;
    }

    /**
     * Method to delete a user session token.
     * @param token The token string to delete
     * @return Whether the token was deleted.
     * @throws UserSessionException Exception informing of any errors that have occurred while attempting to delete the user session.
     */
    public boolean deleteUserSession(String token) throws UserSessionException {
        DeleteTokenRequest deleteTokenRequest = connectionManager.createDeleteTokenRequest();
        DeleteTokenResponse response = null;

        try {
            // The token is not checked for null or empty before the request is sent.
            response = deleteTokenRequest.execute(token, tokenType);
            // The result comes from the service response; a JSONFaultException means the service
            // rejected the delete.
            return response.getIsDeleted();
        } catch (HttpServiceException | TokenException e) {
            throw new UserSessionException("There was a problem deleting the user session.", e);
        } catch (JSONFaultException e) {
            String errorMessage = "The CoreBlox Token Service failed to create a token with code: " +
                    e.getjSONErrorCode() + " and message: " + e.getjSONErrorMessage();
            throw new UserSessionException(errorMessage, e);
        }
    }

    /**
     * Authorizes a token against resource attributes; may return null when an error body is not a
     * parsable fault.
     */
    public UserSession authorizeUserSession(String token, Map<String, String> resourceAttributes) throws UserSessionException {
        UserSession userSession;

        AuthorizeTokenRequest authorizeTokenRequest = connectionManager.createAuthorizeTokenRequest();
        try {
            GenericHttpResponse response = authorizeTokenRequest.execute(token, tokenType, resourceAttributes);
            userSession = UserSession.fromHttpResponse(response);
        } catch (HttpServiceException | TokenException e) {
            // Wrapped without a message of its own, so only the cause describes the failure.
            throw new UserSessionException(e);
        } catch (JSONFaultException e) {
            String errorMessage = "The CoreBlox Token Service failed to create a token with code: " +
                    e.getjSONErrorCode() + " and message: " + e.getjSONErrorMessage();
            throw new UserSessionException(errorMessage, e);
        }

        return userSession;
    }

}

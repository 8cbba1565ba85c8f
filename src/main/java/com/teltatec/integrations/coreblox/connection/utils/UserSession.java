/*
 * Builds a session from a token-service JSON reply. fromHttpResponse accepts status 200 or 201 and
 * parses the body into token, token type and user attributes; any other status turns the body into
 * a JSONFaultException. When attributes are present, their keys and a masked token are logged at
 * debug level, and the token is also stored in the attribute map under "token".
 */
package com.teltatec.integrations.coreblox.connection.utils;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.utils.JSONFaultException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONValue;

public class UserSession {
    private static final AdptLogger log = new AdptLogger(UserSession.class.getName(), LoggerConfiguration.getInstance());

    public static final int TOKEN_LENGTH_FILTER = 15;
    public static final int TOKEN_OBFUSCATE_FILTER = 4;
    public static final String TOKEN_PADDING = "********";

    private String token;
    private String tokenType;
    private Map<String, String> userAttributes;

    /**
     * The body must be a JSON object with "token" and "tokenType" entries; a missing entry makes
     * toString throw a NullPointerException.
     */
    protected UserSession(String jsonString) {
        HashMap<String, Object> sessionMap = (HashMap<String, Object>) JSONValue.parse(jsonString);
        userAttributes = (HashMap<String, String>) sessionMap.get("userAttributes");
        token = sessionMap.get("token").toString();
        tokenType = sessionMap.get("tokenType").toString();

        if(userAttributes != null) {
            // Only a short prefix of long tokens is logged; shorter tokens are fully masked.
            String tokenInfo;
            // A 20-character token is logged as its first 4 characters plus eight asterisks, while
            // a 14-character token is logged as the asterisks alone.
            if (token.length() >= TOKEN_LENGTH_FILTER) {
                tokenInfo = token.substring(0, TOKEN_OBFUSCATE_FILTER) + TOKEN_PADDING;
            } else {
                tokenInfo = TOKEN_PADDING;
            }
            log.debug("User Attributes: " + userAttributes.keySet() + " Token: " + tokenInfo);
            userAttributes.put("token", token);
        }
    }

    public static UserSession fromHttpResponse(GenericHttpResponse httpResponse) throws JSONFaultException {
        int statusCode = httpResponse.getStatusCode();
        String jsonString = httpResponse.getBody();
        JSONFaultException e;

        // Any other status, including other 2xx codes, either throws the parsed fault or returns
        // null, so callers must handle a null session.
        if ((statusCode == 200) || (statusCode == 201)) {
            return new UserSession(jsonString);
        } else {
            e = JSONFaultException.parse(jsonString);
            if (e != null) {
                throw e;
            } else {
                // The body could not be parsed into a fault
                return null;
            }
        }
    }

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Map<String, String> getUserAttributes() {
        return userAttributes;
    }
}

package com.teltatec.integrations.coreblox.token.processor;

import com.teltatec.coreblox.tt.shade.common.adptlogger.AdptLogger;
import com.teltatec.coreblox.tt.shade.common.adptlogger.Event;
import com.teltatec.coreblox.tt.shade.common.adptlogger.LoggerConfiguration;
import com.teltatec.integrations.coreblox.connection.utils.UserSession;
import com.teltatec.integrations.coreblox.connection.utils.UserSessionException;
import com.teltatec.integrations.coreblox.connection.utils.UserSessionManager;
import com.teltatec.integrations.coreblox.token.base.TokenBase;
import com.teltatec.sdk.GuiConfigDescriptor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.wstrust.model.BinarySecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;
import org.sourceid.wstrust.plugin.process.InvalidTokenException;
import org.sourceid.wstrust.plugin.process.TokenContext;
import org.sourceid.wstrust.plugin.process.TokenPluginDescriptor;
import org.sourceid.wstrust.plugin.process.TokenProcessor;
import org.sourceid.wstrust.plugin.process.TokenProcessorDescriptor;

/**
 * <p>
 * The token processor calls out to the CoreBlox Token Core Service to validate
 * the user's session token and, if configured, authorize it. If the callout to
 * the Core Service results in an error, the token processor throws a
 * {@link TokenProcessingException}. See {@link TokenProcessor} for more details.
 * 
 * NOTE: PingFederate Specific Code.
 * 
 *
 */
public class CoreBloxTokenProcessor extends TokenBase implements TokenProcessor<BinarySecurityToken> {

    /**
     * Shared by every instance; events are logged with codes so each failure path can be told
     * apart.
     */
    private static final AdptLogger log = new AdptLogger(CoreBloxTokenProcessor.class.getName(),
            LoggerConfiguration.getInstance());

    protected TokenProcessorDescriptor tpDescriptor;

    private static final String TOKEN_PROCESSOR_NAME = "CoreBlox Token Processor v1.3";
    private static final String TOKEN_PROCESSOR_DESCRIPTION = "The CoreBlox Token Processor";

    /**
     * Attribute names this processor promises to supply; processToken always puts "userId", so
     * that name must stay in the set.
     */
    private Set<String> contract = new HashSet<String>();

    /**
     * Builds the descriptor once from a fresh configuration, so the token type and GUI fields come
     * from that configuration.
     */
    public CoreBloxTokenProcessor() {
        contract.add("userId");

        CoreBloxTokenProcessorConfiguration config = new CoreBloxTokenProcessorConfiguration();
        GuiConfigDescriptor gui = config.getGuiConfigDescriptor(TOKEN_PROCESSOR_DESCRIPTION);
        tpDescriptor = new TokenProcessorDescriptor(TOKEN_PROCESSOR_NAME, this, gui, config.getTranslatorTokenType(),
                contract);

        // Passes the same configuration object to the base class, which processToken later reads
        // as config.
        super.setConfiguration(config);
    }

    /**
     * Validates the encoded token and, when configured, authorizes it, then maps the session's
     * user attributes into the subject attributes.
     */
    @Override
    public TokenContext processToken(BinarySecurityToken token) throws InvalidTokenException, TokenProcessingException {
        UserSessionManager seshManager = config.getUserSessionManager();
        UserSession session;

        /*
         * 1) Validate our session token
         * 
         * 2) Authorize the token if configured
         * 
         * 3) Add the attributes to the subjectAttributes
         */
        try {
            // Validate our session token
            String encodedToken = token.getEncodedData();
            // Validation runs first because authorization uses the token held by the validated
            // session, not the raw encoded data.
            session = seshManager.validateToken(encodedToken);

            // Authorize resource if configured
            boolean authorizeFlag = config.getAuthorizeResource();

            if (authorizeFlag) {
                String tokenString = session.getToken();
                Map<String, String> authorizeUriFields = config.getUriFields();
                // The authorized session replaces the validated one, so the attributes below come
                // from the authorization response.
                session = seshManager.authorizeUserSession(tokenString, authorizeUriFields);
            }
        } catch (UserSessionException e) {
            // Session failures are logged as event 006 and rethrown, so no token context is built.
            String errorMessage = "There was a problem generating a user session.";

            Event error = new Event();
            error.setCode("006");
            error.setMessage(errorMessage);
            error.setException(e);

            log.error(error);

            throw new TokenProcessingException(errorMessage, e);
        } catch (IllegalArgumentException e) {
            // Argument failures get their own event code, 007, but surface to the caller as the
            // same exception type.
            String errorMessage = "An illegal argument has been passed to a method.";

            Event error = new Event();
            error.setCode("007");
            error.setMessage(errorMessage);
            error.setException(e);

            log.error(error);

            throw new TokenProcessingException(errorMessage, e);
        }

        Map<String, AttributeValue> subjectAttributes = new HashMap<String, AttributeValue>();
        AttributeValue attributeValuePair;

        // Add our userId as the default attribute
        Map<String, String> userAttributes = session.getUserAttributes();
        // If the session has no "userId" entry, the value passed in is null rather than the lookup
        // failing.
        AttributeValue userIdValue = new AttributeValue(userAttributes.get("userId"));
        subjectAttributes.put("userId", userIdValue);

        // Add our extended attributes (Attributes sent with the token)
        for (String key : config.getExtendedAttributes()) {
            // A configured key missing from the session still yields an entry, holding a null
            // value.
            String valuePair = userAttributes.get(key);
            attributeValuePair = new AttributeValue(valuePair);
            subjectAttributes.put(key, attributeValuePair);
        }

        // Construct our token context to return to PingFederate
        TokenContext tokenContext = new TokenContext();
        tokenContext.setSubjectAttributes(subjectAttributes);

        return tokenContext;
    }

    @Override
    public TokenPluginDescriptor getPluginDescriptor() {
        return tpDescriptor;
    }

}

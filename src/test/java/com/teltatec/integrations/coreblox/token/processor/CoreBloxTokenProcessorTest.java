/*
 * Tests CoreBloxTokenProcessor against the token service started by TokenServiceFixture. issue
 * creates a session for alice with a qualifier, and process wraps a token string in a
 * BinarySecurityToken and returns the subject attributes the processor produces. The tests cover
 * extended attributes, the authorize path, and an unknown token.
 */
package com.teltatec.integrations.coreblox.token.processor;

import static com.teltatec.integrations.coreblox.TokenServiceFixture.authorized;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.configured;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.serviceLines;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.sessionManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.wstrust.model.BinarySecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;

class CoreBloxTokenProcessorTest {

    private static Map<String, AttributeValue> process(CoreBloxTokenProcessor processor, String encodedData) throws Exception {
        // The processor reads only the encoded data, so the ID and type here are fixed values.
        BinarySecurityToken token = new BinarySecurityToken("_1", "urn:teltatec:coreblox");
        token.setEncodedData(encodedData);
        return processor.processToken(token).getSubjectAttributes();
    }

    private static String issue() throws Exception {
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("userId", "alice");
        user.put("userId-qualifier", "staff");
        return sessionManager().createUserSession(user).getToken();
    }

    @Test
    void givesTheUserIdAndExtendedAttributesOfAnIssuedToken() throws Exception {
        String token = issue();
        CoreBloxTokenProcessor processor = configured(new CoreBloxTokenProcessor(),
                "{`fields`:{},`extendedAttributes`:[`userId-qualifier`,`token`]}");

        Map<String, AttributeValue> subject = process(processor, token);

        // Three entries: userId plus the two extended attributes listed in the configuration.
        assertEquals(3, subject.size());
        assertEquals("alice", subject.get("userId").getValue());
        assertEquals("staff", subject.get("userId-qualifier").getValue());
        assertEquals(token, subject.get("token").getValue());
    }

    @Test
    void withAuthorizeGivesTheAuthorizedSessionsAttributes() throws Exception {
        String token = issue();
        CoreBloxTokenProcessor processor = configured(new CoreBloxTokenProcessor(), "{`fields`:{`Perform Authorize Request`:true,"
                + "`Resource`:`/r`,`Instance`:`agent`,`Action`:`GET`},`extendedAttributes`:[`userId-qualifier`]}");
        // Drains the lines printed by issuing so authorized() sees only this process call's
        // request.
        serviceLines();

        Map<String, AttributeValue> subject = process(processor, token);

        assertEquals("/r agent GET", authorized());
        assertEquals("staff", subject.get("userId-qualifier").getValue());
    }

    @Test
    void anUnknownTokenEndsInTokenProcessingExceptionCarryingTheFault() {
        CoreBloxTokenProcessor processor = configured(new CoreBloxTokenProcessor(), "{`fields`:{}}");

        // "0000" is not an issued token, and the fault body's quoted INVALID_TOKEN code appears in
        // the cause's message.
        TokenProcessingException e = assertThrows(TokenProcessingException.class, () -> process(processor, "0000"));

        assertTrue(e.getCause().getMessage().contains("\"INVALID_TOKEN\""));
    }
}

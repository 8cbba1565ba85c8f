/*
 * Tests CoreBloxTokenGenerator against the token service started by TokenServiceFixture. generate
 * turns name/value pairs into a TokenContext, and authorizedFor configures AUTHORIZING, generates,
 * and returns the resource triple from the authorize request the service saw. The tests cover
 * plain issuing, picking a mapping row, filter evaluation failures, base64 decoding and a service
 * fault.
 */
package com.teltatec.integrations.coreblox.token.generator;

import static com.teltatec.integrations.coreblox.TokenServiceFixture.authorized;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.configured;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.serviceLines;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.sessionManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.wstrust.model.BinarySecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;
import org.sourceid.wstrust.plugin.generate.TokenContext;

class CoreBloxTokenGeneratorTest {

    /**
     * The %s adds extra fields. Rows are tried in order and the top-level Resource, Instance and
     * Action apply when none matches. The quoted filter's escapes end up as ${name}='O\'Br\\ien'
     * after Java and JSON unescaping, which matches the value O'Br\ien.
     */
    private static final String AUTHORIZING = "{`fields`:{`Perform Authorize Request`:true,`Resource`:`/configured`,"
            + "`Instance`:`configured_agent`,`Action`:`GET`,`Auth Context Attribute Name`:`authn`%s},"
            + "`tables`:{`Protected Resource Mapping Table`:["
            + "{`Auth Context`:`OTP`,`Resource`:`/otp`,`Instance`:`otp_agent`,`Action`:`PUT`},"
            + "{`Auth Context`:`pwd`,`Attribute Filter`:`${dept}='IT'`,`Resource`:`/it`,`Instance`:`it_agent`,`Action`:`PUT`},"
            + "{`Auth Context`:`pwd`,`Attribute Filter`:`${dept}='HR' AND ${level}='2'`,`Resource`:`/hr`,`Instance`:`hr_agent`,`Action`:`POST`},"
            + "{`Auth Context`:`PWD`,`Resource`:`/any`,`Instance`:`any_agent`,`Action`:`DELETE`},"
            + "{`Auth Context`:`QUOTED`,`Attribute Filter`:`${name}='O\\\\'Br\\\\\\\\ien'`,`Resource`:`/quoted`,`Instance`:`q_agent`,`Action`:`GET`}]}}";

    private static BinarySecurityToken generate(CoreBloxTokenGenerator generator, String... attributes) throws TokenProcessingException {
        Map<String, AttributeValue> subject = new HashMap<String, AttributeValue>();
        // Arguments are read as name, value pairs, so an odd count throws on the last name.
        for (int i = 0; i < attributes.length; i += 2) {
            subject.put(attributes[i], new AttributeValue(attributes[i + 1]));
        }
        TokenContext context = new TokenContext();
        context.setSubjectAttributes(subject);
        return (BinarySecurityToken) generator.generateToken(context);
    }

    private static String authorizedFor(String... attributes) throws TokenProcessingException {
        // Drains earlier output so authorized() sees only this generation's request.
        serviceLines();
        generate(configured(new CoreBloxTokenGenerator(), String.format(AUTHORIZING, "")), attributes);
        return authorized();
    }

    @Test
    void generatesATokenTheServiceKnowsForTheUser() throws Exception {
        CoreBloxTokenGenerator generator = configured(new CoreBloxTokenGenerator(), "{`fields`:{}}");

        String token = generate(generator, "userId", "alice", "userId-qualifier", "staff").getEncodedData();

        Map<String, String> user = sessionManager().validateToken(token).getUserAttributes();
        assertEquals("alice", user.get("userId"));
        assertEquals("staff", user.get("userId-qualifier"));
    }

    @Test
    void authorizesTheFirstRowMatchingAuthContextAndFilter() throws Exception {
        // With authn PWD, dept HR and level 2: OTP does not match, the IT filter fails, and the
        // HR-and-level-2 row matches, giving /hr. The auth context matches regardless of case.
        assertEquals("/hr hr_agent POST", authorizedFor("userId", "alice", "authn", "PWD", "dept", "HR", "level", "2"));
        // With level 3, both pwd filters fail, and the PWD row with no filter matches, giving
        // /any.
        assertEquals("/any any_agent DELETE", authorizedFor("userId", "alice", "authn", "pwd", "dept", "HR", "level", "3"));
        assertEquals("/quoted q_agent GET", authorizedFor("userId", "alice", "authn", "quoted", "name", "O'Br\\ien"));
        // SMS matches no row's auth context, so the configured top-level resource is used.
        assertEquals("/configured configured_agent GET", authorizedFor("userId", "alice", "authn", "SMS"));
    }

    @Test
    void aFilterThatCannotBeEvaluatedEndsInTokenProcessingException() throws Exception {
        // The function call in the IT row makes evaluation fail during generation rather than at
        // configuration.
        CoreBloxTokenGenerator calling = configured(new CoreBloxTokenGenerator(), String.format(AUTHORIZING, "")
                .replace("${dept}='IT'", "${dept}=String('IT')"));
        assertThrows(TokenProcessingException.class, () -> generate(calling, "userId", "alice", "authn", "pwd", "dept", "IT"));

        CoreBloxTokenGenerator generator = configured(new CoreBloxTokenGenerator(), String.format(AUTHORIZING, ""));
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // A class loader that sees no JavaScript engine
        thread.setContextClassLoader(new URLClassLoader(new URL[0], null));
        try {
            assertThrows(TokenProcessingException.class, () -> generate(generator, "userId", "alice", "authn", "pwd", "dept", "IT"));
        } finally {
            thread.setContextClassLoader(loader);
        }
    }

    @Test
    void base64DecodeTheTokenGivesTheDecodedToken() throws Exception {
        serviceLines();
        CoreBloxTokenGenerator generator = configured(new CoreBloxTokenGenerator(),
                String.format(AUTHORIZING, ",`Base64 Decode The Token`:true"));

        // With no authn attribute no row matches, and the request goes to the configured resource
        // with the issued token in its path.
        String encodedData = generate(generator, "userId", "alice").getEncodedData();

        Matcher issued = Pattern.compile("/token/authorize/(\\w+)\\?").matcher(serviceLines());
        assertTrue(issued.find());
        // The token in the authorize path, base64-decoded, equals what the generator returned.
        assertEquals(new String(Base64.getDecoder().decode(issued.group(1)), StandardCharsets.UTF_8), encodedData);
    }

    @Test
    void aServiceFaultEndsInTokenProcessingException() {
        CoreBloxTokenGenerator generator = configured(new CoreBloxTokenGenerator(), "{`fields`:{}}");

        // Without userId, the service's missing-userId fault is carried in the exception's cause.
        TokenProcessingException e = assertThrows(TokenProcessingException.class,
                () -> generate(generator, "userId-qualifier", "staff"));

        assertTrue(e.getCause().getMessage().contains("MISSING_USERID_PARAMETER"));
    }
}

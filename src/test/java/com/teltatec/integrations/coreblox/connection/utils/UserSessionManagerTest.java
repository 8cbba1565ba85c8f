/*
 * Exercises UserSessionManager against the token service started by TokenServiceFixture. One test
 * walks a session through create, validate, authorize and delete, another checks that fault bodies
 * surface as UserSessionException with a JSONFaultException cause carrying the fault code, and
 * another checks that empty tokens are refused locally. The last two build responses directly to
 * test UserSession and DeleteTokenResponse parsing without the service.
 */
package com.teltatec.integrations.coreblox.connection.utils;

import static com.teltatec.integrations.coreblox.TokenServiceFixture.authorized;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.serviceLines;
import static com.teltatec.integrations.coreblox.TokenServiceFixture.sessionManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltatec.integrations.coreblox.token.utils.DeleteTokenResponse;
import com.teltatec.integrations.coreblox.utils.JSONFaultException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserSessionManagerTest {

    @Test
    void createsValidatesAuthorizesAndDeletesASession() throws Exception {
        UserSessionManager sessions = sessionManager();
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("userId", "bob");

        UserSession created = sessions.createUserSession(user);
        UserSession validated = sessions.validateToken(created.getToken());
        // Discards the lines printed by create and validate, so authorized() below sees only the
        // authorize request.
        serviceLines();
        Map<String, String> uri = new HashMap<String, String>();
        uri.put("resource", "/r");
        uri.put("instance", "agent");
        uri.put("action", "GET");
        UserSession authorized = sessions.authorizeUserSession(created.getToken(), uri);

        assertEquals("SMSESSION", created.getTokenType());
        assertEquals("bob", validated.getUserAttributes().get("userId"));
        // The validated session's attributes include the token itself alongside the user's own
        // attributes.
        assertEquals(created.getToken(), validated.getUserAttributes().get("token"));
        // authorized() reads back the uri object sent in the authorize request body, in the order
        // resource, instance, action.
        assertEquals("/r agent GET", authorized());
        assertEquals("bob", authorized.getUserAttributes().get("userId"));
        assertTrue(sessions.deleteUserSession(created.getToken()));
        // Once deleted, the same token no longer validates.
        assertThrows(UserSessionException.class, () -> sessions.validateToken(created.getToken()));
    }

    @Test
    void aFaultBodyBecomesAnExceptionCarryingTheFaultCode() {
        UserSessionManager sessions = sessionManager();

        // "00" is a token the service never issued, so validate, delete and authorize all receive
        // the invalid-token fault.
        UserSessionException validate = assertThrows(UserSessionException.class, () -> sessions.validateToken("00"));
        UserSessionException delete = assertThrows(UserSessionException.class, () -> sessions.deleteUserSession("00"));
        UserSessionException authorize = assertThrows(UserSessionException.class,
                () -> sessions.authorizeUserSession("00", Collections.<String, String>emptyMap()));
        // An empty user map has no userId, so creation receives the missing-userId fault instead.
        UserSessionException create = assertThrows(UserSessionException.class,
                () -> sessions.createUserSession(Collections.<String, Object>emptyMap()));

        assertEquals(JSONFaultException.ERROR_INVALID_TOKEN, ((JSONFaultException) validate.getCause()).getjSONErrorCode());
        assertEquals(JSONFaultException.ERROR_INVALID_TOKEN, ((JSONFaultException) delete.getCause()).getjSONErrorCode());
        assertEquals(JSONFaultException.ERROR_INVALID_TOKEN, ((JSONFaultException) authorize.getCause()).getjSONErrorCode());
        assertEquals(JSONFaultException.ERROR_MISSING_USERID_PARAMETER, ((JSONFaultException) create.getCause()).getjSONErrorCode());
    }

    @Test
    void validateRefusesAnEmptyOrNullTokenBeforeAnyRequest() {
        // Drains earlier output so the final assertion sees only what the two calls below print.
        serviceLines();

        assertThrows(UserSessionException.class, () -> sessionManager().validateToken(""));
        assertThrows(UserSessionException.class, () -> sessionManager().validateToken(null));

        // Nothing printed means neither the empty nor the null token produced a request to the
        // service.
        assertEquals("", serviceLines());
    }

    @Test
    void anErrorBodyThatIsNoFaultGivesNull() throws Exception {
        // A 503 body without the fault's error fields is parsed to null rather than thrown.
        assertNull(UserSession.fromHttpResponse(new GenericHttpResponse(null, "{\"error\":\"down\"}", 503)));
    }

    @Test
    void onlyStatus200CountsAsDeleted() throws Exception {
        // Only status 200 sets the deleted flag: 204 gives false, and a fault body on 404 throws
        // JSONFaultException from the constructor.
        assertTrue(new DeleteTokenResponse(new GenericHttpResponse(null, "{}", 200)).getIsDeleted());
        assertFalse(new DeleteTokenResponse(new GenericHttpResponse(null, "{}", 204)).getIsDeleted());
        assertThrows(JSONFaultException.class, () -> new DeleteTokenResponse(new GenericHttpResponse(null,
                "{\"errorCode\":\"INVALID_TOKEN\",\"errorMessage\":\"gone\"}", 404)));
    }
}

/*
 * Checks that URLBuilder joins a base URL, path segments and query parameters into one URL string,
 * form-encoding each parameter value.
 */
package com.teltatec.integrations.coreblox.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class URLBuilderTest {

    @Test
    void buildsTheTokenRequestURLFromBasePathsAndParameters() throws Exception {
        assertEquals("http://localhost:8089/sts/token/abc?tokenType=SMSESSION", new URLBuilder("http://localhost:8089/sts")
                .addPath("token").addPath("abc").addParameter("tokenType", "SMSESSION").build().toString());
        // A base that already ends in a slash gets no second slash before "token", and the empty
        // segment still adds a trailing slash before the query.
        assertEquals("http://localhost:8089/token/?tokenType=T",
                new URLBuilder("http://localhost:8089/").addPath("token").addPath("").addParameter("tokenType", "T").build().toString());
    }

    @Test
    void encodesValuesAndJoinsParametersWithQuestionMarkThenAmpersand() throws Exception {
        // Spaces become plus signs, & and ? are escaped, and é becomes its UTF-8 bytes; only the
        // first parameter follows ?.
        assertEquals("http://localhost/?a=x+y%26z%3F&b=%C3%A9&c=1", new URLBuilder("http://localhost/")
                .addParameter("a", "x y&z?").addParameter("b", "\u00e9").addParameter("c", "1").build().toString());
    }
}

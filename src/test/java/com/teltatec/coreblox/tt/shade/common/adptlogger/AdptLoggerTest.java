/*
 * Tests AdptLogger by replacing its slf4j logger with a dynamic proxy that records each logging
 * call as "method message" in logged. The tests check the error prefix carrying the product and
 * event code, salted hashing of sensitive parameters, and the absence of any prefix on warn, debug
 * and trace. LoggerConfiguration is a shared singleton, so the salt test rebuilds it afterwards
 * with the product code it found.
 */
package com.teltatec.coreblox.tt.shade.common.adptlogger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teltatec.integrations.coreblox.token.base.TokenBase;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class AdptLoggerTest {

    /**
     * JUnit Jupiter creates a new test instance for each test method, so every test starts with an
     * empty list.
     */
    private final List<String> logged = new ArrayList<String>();

    /**
     * A logger over the configuration as it stands, writing "level message" lines to logged.
     */
    private AdptLogger logger() {
        AdptLogger logger = new AdptLogger("test", LoggerConfiguration.getInstance());
        logger.setLogger((org.slf4j.Logger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { org.slf4j.Logger.class }, (proxy, method, args) -> {
                    // Methods returning boolean, such as the is-enabled checks, answer true so
                    // every level gets through; any other call records its name and first
                    // argument.
                    if (method.getReturnType() == boolean.class) {
                        return true;
                    }
                    logged.add(method.getName() + " " + args[0]);
                    return null;
                }));
        return logger;
    }

    @Test
    void anErrorEventComesOutWithTheProductAndEventCode() throws Exception {
        // Loading TokenBase runs its static initialisation, so whatever it sets in the logger
        // configuration is in place before the logger is built.
        Class.forName(TokenBase.class.getName());

        // The single parameter fills the %s, so the message reads "Request to service failed."
        logger().error(new Event().setCode("001").setMessage("Request to %s failed.").addParameter("service"));

        assertEquals("error [CBTT-001] Request to service failed.", logged.get(0));
    }

    @Test
    void sensitiveParametersAreHashedWithTheConfiguredSalt() {
        String productCode = LoggerConfiguration.getInstance().getProductCode();
        // Building a configuration replaces the singleton's product code and sets the salt used
        // for sensitive parameters.
        new LoggerConfiguration.LoggerConfigurationBuilder("SALTED", "pepper").build();
        logger().info(new Event().setMessage("%s %s").addParameter("alice").addSensitiveParameter("secret"));
        // Back to no salt, and to the product code that TokenBase may have built.
        new LoggerConfiguration.LoggerConfigurationBuilder(productCode).build();
        logger().info(new Event().setMessage("%s %s").addParameter("alice").addSensitiveParameter("secret"));

        // The expected hash is SHA-256 in hex of the value followed by the salt, that is, "secret"
        // + "pepper".
        String hash = DigestUtils.sha256Hex("secretpepper");
        assertEquals("info [SALTED] alice " + hash, logged.get(0));
        assertTrue(new Obfuscator("pepper").checkValues("secret", hash));
        assertFalse(new Obfuscator("salt").checkValues("secret", hash));
        // With no salt, the sensitive parameter is written as given.
        assertEquals("info [" + productCode + "] alice secret", logged.get(1));
    }

    @Test
    void warnDebugAndTraceCarryNoPrefix() {
        Event event = new Event().setCode("009").setMessage("plain %s").addParameter("text");
        AdptLogger logger = logger();

        logger.warn(event);
        logger.debug(event);
        logger.trace(event);

        // The list records the calls in order, each with only its level name and no bracketed
        // code.
        assertEquals("[warn plain text, debug plain text, trace plain text]", logged.toString());
    }
}

package com.teltatec.integrations.coreblox;

import com.sun.net.httpserver.HttpServer;
import com.teltatec.integrations.coreblox.connection.utils.CorebloxConnectionManager;
import com.teltatec.integrations.coreblox.connection.utils.UserSessionManager;
import com.teltatec.sdk.Plugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.sourceid.saml20.adapter.conf.Configuration;

import example.ExampleHost;
import tokenservice.TokenServiceStub;

/**
 * The token service stand-in, started once in this JVM on a free loopback port, with the lines it
 * prints for each request kept for the tests to read.
 */
public final class TokenServiceFixture {

    /**
     * Once the class is loaded, everything written to System.out lands here, including the tests'
     * own output.
     */
    private static final ByteArrayOutputStream SERVICE_LINES = new ByteArrayOutputStream();
    public static final String URL;

    static {
        // The stub reports each request on System.out. Autoflush sends each line straight into the
        // buffer.
        System.setOut(new PrintStream(SERVICE_LINES, true));
        try {
            // Port 0 lets the system pick a free port, which is then read back.
            HttpServer server = TokenServiceStub.start(0);
            URL = "http://localhost:" + server.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private TokenServiceFixture() {
    }

    /**
     * The lines the service printed since the last call.
     */
    public static synchronized String serviceLines() {
        String lines = new String(SERVICE_LINES.toByteArray(), StandardCharsets.UTF_8);
        SERVICE_LINES.reset();
        return lines;
    }

    /**
     * The resource, instance and action of the authorize request among the lines printed since
     * the last call, or null when there was none.
     */
    public static String authorized() {
        // Only successful requests count, in the form "POST .../token/authorize/... {body} ->
        // 200". Only the first match is read.
        Matcher request = Pattern.compile("POST \\S*/token/authorize/\\S* (.*) -> 200").matcher(serviceLines());
        if (!request.find()) {
            return null;
        }
        // The request body is JSON holding a "uri" object with resource, instance and action.
        Map<?, ?> uri = (Map<?, ?>) ((JSONObject) JSONValue.parse(request.group(1))).get("uri");
        return uri.get("resource") + " " + uri.get("instance") + " " + uri.get("action");
    }

    public static UserSessionManager sessionManager() {
        return new UserSessionManager(new CorebloxConnectionManager(URL, null, false), "SMSESSION");
    }

    /**
     * The configuration that the example host builds for the plug-in from a file's JSON, written
     * here with ` for ", pointing at this service unless the JSON names a URL.
     */
    public static Configuration configuration(Plugin plugin, String json) {
        // Backticks spare escaping in Java strings. A backtick inside a value also becomes a
        // quote.
        JSONObject file = (JSONObject) JSONValue.parse(json.replace('`', '"'));
        // The JSON must hold a "fields" object.
        JSONObject fields = (JSONObject) file.get("fields");
        // The URL is filled in so the plug-in talks to this stub.
        if (!fields.containsKey("CoreBlox URL")) {
            fields.put("CoreBlox URL", URL);
        }
        return ExampleHost.configuration(plugin.getPluginDescriptor().getGuiConfigDescriptor(), file);
    }

    /**
     * The plug-in, configured as the host does.
     */
    public static <T extends Plugin> T configured(T plugin, String json) {
        plugin.configure(configuration(plugin, json));
        return plugin;
    }
}

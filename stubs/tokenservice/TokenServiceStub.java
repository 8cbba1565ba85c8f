/*
 * Stand-in for the token service that CorebloxConnectionManager calls, which can't be had here:
 * the token routes of the session client, with sessions held in memory. Run with the port to
 * listen on.
 */
package tokenservice;

import static com.teltatec.integrations.coreblox.utils.JSONFaultException.ERROR_INVALID_TOKEN;
import static com.teltatec.integrations.coreblox.utils.JSONFaultException.ERROR_INVALID_TOKEN_TYPE;
import static com.teltatec.integrations.coreblox.utils.JSONFaultException.ERROR_MISSING_USERID_PARAMETER;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.codec.binary.Hex;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Serves, below any base path: POST token/?tokenType=T to create a session, GET token/{token} to
 * validate it, POST token/authorize/{token} to authorize it and DELETE token/{token} to remove it.
 * Every answer has a JSON body: the session, or a fault with errorCode and errorMessage.
 */
public class TokenServiceStub implements HttpHandler {

    private static final String TOKEN_PATH = "/token/";
    private static final String AUTHORIZE_PATH = "authorize/";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Token service stand-in listening on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts the service on the loopback address; port 0 takes a free port. Requests are handled
     * one at a time on the server's own thread.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new TokenServiceStub());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String tokenType = query != null && query.startsWith("tokenType=")
                ? URLDecoder.decode(query.substring("tokenType=".length()), "UTF-8") : null;

        int at = path.lastIndexOf(TOKEN_PATH);
        String route = at < 0 ? null : path.substring(at + TOKEN_PATH.length());
        Answer answer;
        if (route == null) {
            answer = new Answer(404, error("No route for " + path));
        } else if (method.equals("POST") && route.isEmpty()) {
            answer = create(tokenType, body);
        } else if (method.equals("POST") && route.startsWith(AUTHORIZE_PATH)) {
            answer = find(route.substring(AUTHORIZE_PATH.length()), tokenType);
        } else if (method.equals("GET") && !route.isEmpty()) {
            answer = find(route, tokenType);
        } else if (method.equals("DELETE") && !route.isEmpty()) {
            answer = find(route, tokenType);
            if (answer.status == 200) {
                sessions.remove(route);
            }
        } else {
            answer = new Answer(405, error(method + " is not served on " + path));
        }

        System.out.println(method + " " + exchange.getRequestURI() + " " + body + " -> " + answer.status);
        byte[] bytes = answer.body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @SuppressWarnings("unchecked")
    private Answer create(String tokenType, String body) {
        Object request = JSONValue.parse(body);
        Object userAttributes = request instanceof JSONObject ? ((JSONObject) request).get("userAttributes") : null;
        if (!(userAttributes instanceof JSONObject) || !((JSONObject) userAttributes).containsKey("userId")) {
            return new Answer(400, fault(ERROR_MISSING_USERID_PARAMETER, "The userId attribute is required."));
        }
        // Hex digits stand in a URL path as they are, and a length that is a multiple of 4 makes
        // them base64 text too.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = Hex.encodeHexString(bytes);
        JSONObject session = new JSONObject();
        session.put("token", token);
        session.put("tokenType", tokenType);
        session.put("userAttributes", userAttributes);
        sessions.put(token, session);
        return new Answer(201, session);
    }

    private Answer find(String token, String tokenType) {
        JSONObject session = sessions.get(token);
        if (session == null) {
            return new Answer(404, fault(ERROR_INVALID_TOKEN, "The token is unknown."));
        }
        if (!Objects.equals(session.get("tokenType"), tokenType)) {
            return new Answer(400, fault(ERROR_INVALID_TOKEN_TYPE, "The token was issued with another tokenType."));
        }
        return new Answer(200, session);
    }

    @SuppressWarnings("unchecked")
    private static JSONObject fault(String errorCode, String errorMessage) {
        JSONObject fault = error(errorMessage);
        fault.put("errorCode", errorCode);
        return fault;
    }

    @SuppressWarnings("unchecked")
    private static JSONObject error(String errorMessage) {
        JSONObject error = new JSONObject();
        error.put("errorMessage", errorMessage);
        return error;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static class Answer {
        final int status;
        final JSONObject body;

        Answer(int status, JSONObject body) {
            this.status = status;
            this.body = body;
        }
    }
}

/*
 * Tests the HTTP wrapper from two sides: services made by the factories and run against live
 * servers, and the request builders that turn a GenericHttpRequest into an HttpClient 3.x or 4.x
 * method object. The factory tests POST a session request to the token service fixture and expect
 * 201 with the posted user echoed back. The TLS test starts its own https server with a throwaway
 * certificate, so trust settings decide the outcome. The builder tests never send anything; they
 * only inspect the built objects.
 */
package com.teltatec.integrations.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.teltatec.integrations.coreblox.TokenServiceFixture;
import com.teltatec.integrations.http.wrapper.HttpService;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;
import com.teltatec.integrations.http.wrapper.abstraction.GenericPayload;
import com.teltatec.integrations.http.wrapper.impl3.ApacheHttpRequestBuilder3;
import com.teltatec.integrations.http.wrapper.impl4.ApacheHttpRequestBuilder4;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;

class HttpServiceTest {

    /**
     * Sent with every request here; the builder tests read it back to prove headers are copied
     * onto the library object.
     */
    private static final Map<String, String> HEADERS = Collections.singletonMap("Accept", "application/json");
    /**
     * Shared body for the builder tests; its charset and content type reappear in the HttpClient 4
     * Content-Type check.
     */
    private static final GenericPayload PAYLOAD = new GenericPayload("{\"a\":1}", "UTF-8", "application/json");

    /**
     * The URL is never contacted, because the builder tests only build requests.
     */
    private static GenericHttpRequest request(GenericHttpRequestMethod method, GenericPayload payload) {
        return new GenericHttpRequest("http://localhost/x", payload, HEADERS, method);
    }

    /**
     * Both factory tests call this and expect status 201 and a body holding the posted userId.
     */
    private static GenericHttpResponse createSession(HttpService service) throws HttpServiceException {
        return service.execute(new GenericHttpRequest(TokenServiceFixture.URL + "token/?tokenType=T",
                new GenericPayload("{\"userAttributes\":{\"userId\":\"carol\"}}", "UTF-8", "application/json"),
                HEADERS, GenericHttpRequestMethod.POST));
    }

    @Test
    void theFactorysServiceRunsARequestAndReturnsStatusAndBody() throws Exception {
        // The concrete factory is whatever HttpServiceFactoryFactory returns, so this test relies
        // only on the HttpService interface.
        HttpService service = HttpServiceFactoryFactory.getHttpServiceFactory().make("http", null, false, true);

        GenericHttpResponse response = createSession(service);

        // The cast unboxes the status so assertEquals compares two ints rather than an int with an
        // object.
        assertEquals(201, (int) response.getStatusCode());
        assertTrue(response.getBody().contains("\"userId\":\"carol\""));
    }

    @Test
    void theHttpClient4FactoryMadeDirectlyRunsARequest() throws Exception {
        // Same request through the HttpClient 4 factory built directly, with the last flag false
        // instead of true.
        GenericHttpResponse response = createSession(new HttpService4Factory().make("http", null, false, false));

        assertEquals(201, (int) response.getStatusCode());
        assertTrue(response.getBody().contains("\"userId\":\"carol\""));
    }

    /**
     * An https server on localhost, with a self-signed certificate that keytool makes, that
     * answers every request with 204 and no body.
     */
    private static HttpsServer noContentHttpsServer() throws Exception {
        // A fresh temporary directory on each call means keytool never finds an older keystore or
        // alias in its way.
        File keyStore = new File(Files.createTempDirectory("tls").toFile(), "localhost.p12");
        // Uses the keytool of the running JVM; the san entry lets hostname checks match
        // "localhost".
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-alias", "localhost", "-dname", "CN=localhost", "-ext", "san=dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start();
        // A nonzero exit means no keystore was written, so the test stops here instead of failing
        // later while loading it.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are set, so the server presents its certificate but asks nothing of
        // the client.
        context.init(keys.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            // A length of -1 tells the server there is no body, so the client must handle a reply
            // with nothing to read.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    void httpsServicesKeepTheirOwnTlsSettingsAndReadAReplyWithoutBody() throws Exception {
        HttpsServer server = noContentHttpsServer();
        // A GET carries no payload, so null is passed.
        GenericHttpRequest get = new GenericHttpRequest("https://localhost:" + server.getAddress().getPort() + "/",
                null, HEADERS, GenericHttpRequestMethod.GET);
        try {
            // The two services differ only in the third argument; the asserts below show that only
            // the one given true accepts the self-signed certificate.
            HttpService trustingAll = new HttpService3Factory().make("https", null, true, true);
            HttpService trustingDefault = new HttpService3Factory().make("https", null, false, true);

            GenericHttpResponse response = trustingAll.execute(get);
            assertEquals(204, (int) response.getStatusCode());
            // A reply without a body yields an empty string, not null.
            assertEquals("", response.getBody());
            // The default trust settings do not hold the new certificate, so the handshake fails
            // and surfaces as HttpServiceException; building trustingAll first does not loosen it.
            assertThrows(HttpServiceException.class, () -> trustingDefault.execute(get));

            // The HttpClient 4 service with the same flags also reaches the server.
            assertEquals(204, (int) new HttpService4Factory().make("https", null, true, true).execute(get).getStatusCode());
        } finally {
            // Stops without delay so the port and handler thread are released even when an assert
            // fails.
            server.stop(0);
        }
    }

    @Test
    void httpClient3BuilderMapsMethodsHeadersAndPayload() throws Exception {
        ApacheHttpRequestBuilder3 builder = new ApacheHttpRequestBuilder3();
        // PATCH is left out here because this builder refuses it, as checked further down.
        String[] names = { "GET", "POST", "DELETE", "PUT" };
        for (String name : names) {
            HttpMethod method = (HttpMethod) builder.buildHttpRequest(request(GenericHttpRequestMethod.valueOf(name), PAYLOAD)).getRequest();
            assertEquals(name, method.getName());
            assertEquals("application/json", method.getRequestHeader("Accept").getValue());
            // Among these names only POST and PUT start with P, and only they should carry the
            // payload as a request entity.
            assertEquals(method instanceof EntityEnclosingMethod && ((EntityEnclosingMethod) method).getRequestEntity() != null,
                    name.startsWith("P"));
        }
        HttpMethod post = (HttpMethod) builder.buildHttpRequest(request(GenericHttpRequestMethod.POST, PAYLOAD)).getRequest();
        // The entity keeps the payload text unchanged.
        assertEquals("{\"a\":1}", ((StringRequestEntity) ((EntityEnclosingMethod) post).getRequestEntity()).getContent());

        assertThrows(HttpServiceException.class, () -> builder.buildHttpRequest(request(GenericHttpRequestMethod.PATCH, PAYLOAD)));
        // An unknown charset name fails while the body is encoded and must come out as
        // HttpServiceException, not an unchecked error.
        assertThrows(HttpServiceException.class, () -> builder.buildHttpRequest(
                request(GenericHttpRequestMethod.POST, new GenericPayload("x", "no-such-charset", "text/plain"))));
    }

    @Test
    void httpClient4BuilderMapsMethodsHeadersAndPayload() throws Exception {
        ApacheHttpRequestBuilder4 builder = new ApacheHttpRequestBuilder4();
        // Every enum value is tried here, PATCH included, so this builder must accept each method.
        for (GenericHttpRequestMethod name : GenericHttpRequestMethod.values()) {
            HttpRequestBase method = (HttpRequestBase) builder.buildHttpRequest(request(name, PAYLOAD)).getRequest();
            assertEquals(name.name(), method.getMethod());
            assertEquals("application/json", method.getFirstHeader("Accept").getValue());
            boolean hasBody = method instanceof HttpEntityEnclosingRequest && ((HttpEntityEnclosingRequest) method).getEntity() != null;
            // POST, PUT and PATCH start with P and are expected to carry a body; the rest are not.
            assertEquals(name.name().startsWith("P"), hasBody);
            if (hasBody) {
                assertEquals("{\"a\":1}", EntityUtils.toString(((HttpEntityEnclosingRequest) method).getEntity()));
                // The content type joins the payload's media type with its charset.
                assertEquals("application/json; charset=UTF-8",
                        ((HttpEntityEnclosingRequest) method).getEntity().getContentType().getValue());
            }
        }
        // A POST with a null payload gets no entity at all rather than an empty one.
        HttpRequestBase empty = (HttpRequestBase) builder.buildHttpRequest(request(GenericHttpRequestMethod.POST, null)).getRequest();
        assertNull(((HttpEntityEnclosingRequest) empty).getEntity());

        assertThrows(HttpServiceException.class, () -> builder.buildHttpRequest(
                request(GenericHttpRequestMethod.POST, new GenericPayload("x", "no-such-charset", "text/plain"))));
    }
}

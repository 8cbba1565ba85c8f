/*
 * Translates a GenericHttpRequest into a Commons HttpClient method. It picks the method class from
 * the verb, copies every header, attaches the payload as a string entity where the method can
 * carry a body, and wraps the result in ApacheHttpRequest3 for ApacheHttpClient3 to run. The URL
 * is passed unchanged to the method constructor.
 */
package com.teltatec.integrations.http.wrapper.impl3;

import com.teltatec.integrations.http.HttpServiceException;
import com.teltatec.integrations.http.wrapper.HttpRequest;
import com.teltatec.integrations.http.wrapper.HttpRequestBuilder;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequest;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpRequestMethod;
import com.teltatec.integrations.http.wrapper.abstraction.GenericPayload;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;

public class ApacheHttpRequestBuilder3 implements HttpRequestBuilder {

    @Override
    public HttpRequest buildHttpRequest(final GenericHttpRequest request) throws HttpServiceException {
        HttpMethod requestMethod;
        final GenericHttpRequestMethod method = request.getMethod();
        // A null verb throws NullPointerException at this switch.
        switch(method){
            case GET:
                requestMethod = new GetMethod(request.getURL());
                break;
            case POST:
                requestMethod = new PostMethod(request.getURL());
                break;
            case DELETE:
                requestMethod = new DeleteMethod(request.getURL());
                break;
            case PUT:
                requestMethod = new PutMethod(request.getURL());
                break;
            // PATCH has no case, so it lands here and is rejected with HttpServiceException.
            default:
                throw new HttpServiceException(String.format("Method \"%s\" not supported", method.toString()));
        }

        // The header map must not be null; an empty map adds no headers.
        final Map<String, String> header = request.getHeaderMap();
        for(String headerKey : header.keySet()){
            requestMethod.addRequestHeader(headerKey, header.get(headerKey));
        }

        final GenericPayload payload = request.getPayload();
        //Note: payload may be null, content may be null
        boolean isPayloadEmpty = payload==null || payload.getContent() == null;

        // Only PostMethod and PutMethod extend EntityEnclosingMethod, so a payload given with GET
        // or DELETE is ignored, as is one whose content is null.
        if( (requestMethod instanceof EntityEnclosingMethod) && !isPayloadEmpty){
            StringRequestEntity stringEntity = null;
            try {
                // An unknown charset name raises UnsupportedEncodingException, which is rewrapped
                // below with its message.
                stringEntity = new StringRequestEntity(payload.getContent(), payload.getContentType(), payload.getCharset());
            } catch (UnsupportedEncodingException e) {
                throw new HttpServiceException("Exception Building Payload:" + e.getMessage(), e);
            }
            EntityEnclosingMethod entityEnclosingMethod = (EntityEnclosingMethod) requestMethod;
            entityEnclosingMethod.setRequestEntity(stringEntity);
        }

        return new ApacheHttpRequest3(requestMethod);
    }
}

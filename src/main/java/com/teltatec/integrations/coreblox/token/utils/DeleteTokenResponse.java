/*
 * Interprets the HTTP reply to a token deletion; only status 200 counts as deleted.
 */
package com.teltatec.integrations.coreblox.token.utils;

import com.teltatec.integrations.coreblox.utils.JSONFaultException;
import com.teltatec.integrations.http.wrapper.abstraction.GenericHttpResponse;

public class DeleteTokenResponse {

    boolean isDeleted = false;

    public DeleteTokenResponse(GenericHttpResponse httpResponse) throws JSONFaultException {
        if (httpResponse.getStatusCode() == 200) {
            isDeleted = true;
        } else {
            // Any other status parses the body. If the body holds a fault it is thrown; otherwise
            // isDeleted stays false, for example on status 204.
            String jsonString = httpResponse.getBody();

            // Parse and throw an exception if found
            JSONFaultException e = JSONFaultException.parse(jsonString);

            if (e != null) {
                throw e;
            }
        }
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }
}

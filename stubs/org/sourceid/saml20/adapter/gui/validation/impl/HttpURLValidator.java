/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation.impl;

import java.net.MalformedURLException;
import java.net.URL;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * Refuses a value that is not an http or https URL.
 */
public class HttpURLValidator implements FieldValidator {

    private static final long serialVersionUID = 1L;

    public void validate(Field field) throws ValidationException {
        try {
            String protocol = new URL(field.getValue()).getProtocol();
            if (protocol.equals("http") || protocol.equals("https")) {
                return;
            }
        } catch (MalformedURLException e) {
            // refused below
        }
        throw new ValidationException(field.getName() + " must be an http or https URL.");
    }
}

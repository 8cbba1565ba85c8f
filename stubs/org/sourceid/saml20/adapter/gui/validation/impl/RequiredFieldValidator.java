/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation.impl;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * Refuses a field with no value.
 */
public class RequiredFieldValidator implements FieldValidator {

    private static final long serialVersionUID = 1L;

    public void validate(Field field) throws ValidationException {
        if (field.getValue() == null || field.getValue().isEmpty()) {
            throw new ValidationException(field.getName() + " is required.");
        }
    }
}

/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation;

import java.io.Serializable;

import org.sourceid.saml20.adapter.conf.Field;

/**
 * Checks one field before the configuration is saved.
 */
public interface FieldValidator extends Serializable {

    void validate(Field field) throws ValidationException;
}

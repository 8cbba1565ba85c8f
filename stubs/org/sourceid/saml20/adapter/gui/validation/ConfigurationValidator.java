/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation;

import org.sourceid.saml20.adapter.conf.Configuration;

/**
 * Checks the fields of a configuration together, after every field validator has passed.
 */
public interface ConfigurationValidator {

    void validate(Configuration configuration) throws ValidationException;
}

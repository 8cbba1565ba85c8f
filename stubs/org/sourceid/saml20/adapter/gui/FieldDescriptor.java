/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

import org.sourceid.saml20.adapter.gui.validation.FieldValidator;

/**
 * A field on a configuration page: its name, the value the console fills in, and its validators.
 * Descriptions are shown only by the host's console, so they are not kept here.
 */
public abstract class FieldDescriptor {

    private final String name;
    private String defaultValue;
    private final List<FieldValidator> validators = new ArrayList<FieldValidator>();

    protected FieldDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void addValidator(FieldValidator validator) {
        validators.add(validator);
    }

    public List<FieldValidator> getValidators() {
        return validators;
    }
}

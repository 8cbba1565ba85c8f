/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

/**
 * A check box, whose value is "true" or "false".
 */
public class CheckBoxFieldDescriptor extends FieldDescriptor {

    public CheckBoxFieldDescriptor(String name, String description) {
        super(name);
    }

    public void setDefaultValue(boolean defaultValue) {
        setDefaultValue(String.valueOf(defaultValue));
    }
}

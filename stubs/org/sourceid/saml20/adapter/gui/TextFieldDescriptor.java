/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

/**
 * A text field; an encrypted one is masked by the host's console.
 */
public class TextFieldDescriptor extends FieldDescriptor {

    public TextFieldDescriptor(String name, String description) {
        super(name);
    }

    public TextFieldDescriptor(String name, String description, boolean encrypted) {
        super(name);
    }
}

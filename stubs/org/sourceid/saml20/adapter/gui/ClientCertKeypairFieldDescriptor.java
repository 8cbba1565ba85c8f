/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

/**
 * A choice among the host's client certificates; its value is the chosen alias.
 */
public class ClientCertKeypairFieldDescriptor extends FieldDescriptor {

    public ClientCertKeypairFieldDescriptor(String name, String description) {
        super(name);
    }
}

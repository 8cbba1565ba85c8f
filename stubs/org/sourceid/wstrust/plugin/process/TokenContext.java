/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.process;

import java.util.Map;

import org.sourceid.saml20.adapter.attribute.AttributeValue;

/**
 * What a token processor hands back to the host: the subject's attributes.
 */
public class TokenContext {

    private Map<String, AttributeValue> subjectAttributes;

    public Map<String, AttributeValue> getSubjectAttributes() {
        return subjectAttributes;
    }

    public void setSubjectAttributes(Map<String, AttributeValue> subjectAttributes) {
        this.subjectAttributes = subjectAttributes;
    }
}

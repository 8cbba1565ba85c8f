/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.Map;

/**
 * One row of a configuration table: a value for each row field.
 */
public class Row {

    private final Map<String, String> fieldValues;

    public Row(Map<String, String> fieldValues) {
        this.fieldValues = fieldValues;
    }

    public String getFieldValue(String name) {
        return fieldValues.get(name);
    }
}

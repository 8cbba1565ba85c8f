/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.Map;
import java.util.Set;

/**
 * The saved configuration of a plug-in instance: field values, tables and the names of the
 * extended attributes added to its contract.
 */
public class Configuration {

    private final Map<String, String> fieldValues;
    private final Map<String, Table> tables;
    private final Set<String> additionalAttrNames;

    /**
     * The host holds a table for every table that the GUI declares, empty when it has no rows, and
     * an empty set when no extended attributes are added.
     */
    public Configuration(Map<String, String> fieldValues, Map<String, Table> tables, Set<String> additionalAttrNames) {
        this.fieldValues = fieldValues;
        this.tables = tables;
        this.additionalAttrNames = additionalAttrNames;
    }

    public String getFieldValue(String name) {
        return fieldValues.get(name);
    }

    /**
     * "true" is true, whatever its case; any other value, or an absent field, is false.
     */
    public boolean getBooleanFieldValue(String name) {
        return Boolean.parseBoolean(fieldValues.get(name));
    }

    public Table getTable(String name) {
        return tables.get(name);
    }

    public Set<String> getAdditionalAttrNames() {
        return additionalAttrNames;
    }
}

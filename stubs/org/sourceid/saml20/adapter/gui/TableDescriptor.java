/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * A table on a configuration page, whose rows each hold a value for every row field.
 */
public class TableDescriptor {

    private final String name;
    private final List<FieldDescriptor> rowFields = new ArrayList<FieldDescriptor>();

    public TableDescriptor(String name, String description) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addRowField(FieldDescriptor field) {
        rowFields.add(field);
    }

    public List<FieldDescriptor> getRowFields() {
        return rowFields;
    }
}

/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.List;

/**
 * The rows of a configuration table, in the order they were entered.
 */
public class Table {

    private final List<Row> rows;

    public Table(List<Row> rows) {
        this.rows = rows;
    }

    public List<Row> getRows() {
        return rows;
    }
}

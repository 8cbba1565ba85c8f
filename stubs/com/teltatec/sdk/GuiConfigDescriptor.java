/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package com.teltatec.sdk;

import java.util.ArrayList;
import java.util.List;

import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;

/**
 * The fields, tables and validators of a plug-in's configuration page. Descriptions are shown only
 * by the host's console, so they are not kept here.
 */
public class GuiConfigDescriptor {

    private final List<FieldDescriptor> fields = new ArrayList<FieldDescriptor>();
    private final List<FieldDescriptor> advancedFields = new ArrayList<FieldDescriptor>();
    private final List<TableDescriptor> tables = new ArrayList<TableDescriptor>();
    private final List<ConfigurationValidator> validators = new ArrayList<ConfigurationValidator>();

    public void setDescription(String description) {
    }

    public void addField(FieldDescriptor field) {
        fields.add(field);
    }

    public void addAdvancedField(FieldDescriptor field) {
        advancedFields.add(field);
    }

    public void addTable(TableDescriptor table) {
        tables.add(table);
    }

    public void addValidator(ConfigurationValidator validator) {
        validators.add(validator);
    }

    public List<FieldDescriptor> getFields() {
        return fields;
    }

    public List<FieldDescriptor> getAdvancedFields() {
        return advancedFields;
    }

    public List<TableDescriptor> getTables() {
        return tables;
    }

    public List<ConfigurationValidator> getValidators() {
        return validators;
    }
}

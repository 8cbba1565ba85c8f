/*
 * The example host: it does the host's part for one run of a plug-in, as `generate CONFIG.json
 * name=value...` or `process CONFIG.json TOKEN`. It loads the plug-in that the registration file
 * names, builds and checks its configuration as the host's console does, configures it and runs it.
 */
package example;

import com.teltatec.common.util.xml.XmlIDUtil;
import com.teltatec.integrations.coreblox.utils.CoreBloxConstants;
import com.teltatec.sdk.GuiConfigDescriptor;
import com.teltatec.sdk.Plugin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.wstrust.model.BinarySecurityToken;
import org.sourceid.wstrust.plugin.TokenProcessingException;
import org.sourceid.wstrust.plugin.generate.TokenContext;
import org.sourceid.wstrust.plugin.generate.TokenGenerator;
import org.sourceid.wstrust.plugin.process.TokenProcessor;

/**
 * Runs one plug-in the way the host does: main loads it, builds its configuration from the JSON
 * file, validates that configuration, configures the plug-in, and then either generates a token or
 * processes one. The configuration and validate methods are public so the test fixtures can build
 * and check configurations exactly as this host does.
 */
public class ExampleHost {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        // Any first argument other than "generate" takes the process path; at least two arguments
        // are always needed, since args[1] is read unconditionally.
        boolean generate = args[0].equals("generate");
        // The registration resource chosen here decides which plug-in class is loaded, so the
        // casts to TokenGenerator or TokenProcessor further down rely on this choice matching the
        // mode.
        Plugin plugin = load(generate ? "PF-INF/token-generators" : "PF-INF/token-processors");
        GuiConfigDescriptor gui = plugin.getPluginDescriptor().getGuiConfigDescriptor();
        Reader file = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8);
        // The file's top-level JSON value must be an object, or the cast fails before any
        // validation runs.
        Configuration configuration = configuration(gui, (JSONObject) JSONValue.parse(file));
        try {
            // Validation runs before configure, so a rejected configuration exits with status 1
            // and never reaches the plug-in.
            validate(gui, configuration);
        } catch (ValidationException e) {
            System.out.println("Configuration rejected: " + e.getMessage());
            System.exit(1);
        }
        plugin.configure(configuration);

        try {
            if (generate) {
                Map<String, AttributeValue> attributes = new HashMap<String, AttributeValue>();
                // Each argument from index 2 on is split at its first '=', so "dept=a=b" gives
                // dept -> "a=b". An argument with no '=' makes substring(0, -1) throw, and a
                // repeated name keeps the last value.
                for (int i = 2; i < args.length; i++) {
                    int equals = args[i].indexOf('=');
                    attributes.put(args[i].substring(0, equals), new AttributeValue(args[i].substring(equals + 1)));
                }
                TokenContext context = new TokenContext();
                context.setSubjectAttributes(attributes);
                // The generated token is cast to BinarySecurityToken and only its encoded data is
                // printed.
                BinarySecurityToken token = (BinarySecurityToken) ((TokenGenerator) plugin).generateToken(context);
                System.out.println(token.getEncodedData());
            } else {
                // The command-line token text is wrapped in a new token that gets a freshly
                // generated ID and the internal token type, so the plug-in sees it as it would a
                // token from the host.
                BinarySecurityToken token = new BinarySecurityToken(XmlIDUtil.createID(), CoreBloxConstants.INTERNAL_TOKEN_TYPE);
                token.setEncodedData(args[2]);
                Map<String, AttributeValue> attributes =
                        ((TokenProcessor<BinarySecurityToken>) plugin).processToken(token).getSubjectAttributes();
                // Copying into a TreeMap prints the attributes sorted by name, for example token,
                // then userId, then userId-qualifier, so the output order is stable.
                for (Map.Entry<String, AttributeValue> attribute : new TreeMap<String, AttributeValue>(attributes).entrySet()) {
                    System.out.println(attribute.getKey() + "=" + attribute.getValue().getValue());
                }
            }
        } catch (TokenProcessingException e) {
            // Prints the exception's message followed by its cause's message, then exits with
            // status 1, the same status as a rejected configuration.
            System.out.println(e.getMessage() + " " + e.getCause().getMessage());
            System.exit(1);
        }
    }

    private static Plugin load(String registration) throws Exception {
        BufferedReader names = new BufferedReader(new InputStreamReader(
                ExampleHost.class.getClassLoader().getResourceAsStream(registration), StandardCharsets.UTF_8));
        // Only the first line of the registration resource is read, trimmed, and taken as a class
        // name; that class is built through its no-argument constructor.
        return (Plugin) Class.forName(names.readLine().trim()).getDeclaredConstructor().newInstance();
    }

    /**
     * Builds the configuration from {"fields":{...},"tables":{"name":[{...}]},"extendedAttributes":[...]};
     * a field that the file leaves out takes its descriptor's default, as the console pre-fills it,
     * and every table that the GUI declares is there, empty when the file has no rows for it.
     */
    public static Configuration configuration(GuiConfigDescriptor gui, JSONObject file) {
        // Basic and advanced fields are filled together; when the file has no "fields" object,
        // every field takes its default.
        Map<String, String> fields = values(allFields(gui), (JSONObject) file.get("fields"));
        // A missing "tables" key is treated as an empty object, so the loop below still creates
        // every declared table.
        JSONObject fileTables = file.containsKey("tables") ? (JSONObject) file.get("tables") : new JSONObject();
        Map<String, Table> tables = new HashMap<String, Table>();
        for (TableDescriptor table : gui.getTables()) {
            List<Row> rows = new ArrayList<Row>();
            // Tables in the file that the GUI does not declare are ignored, because the loop runs
            // over descriptors, not file keys.
            if (fileTables.containsKey(table.getName())) {
                for (Object row : (JSONArray) fileTables.get(table.getName())) {
                    // Each row's values are resolved like top-level fields, so a row cell the file
                    // leaves out takes that row field's default.
                    rows.add(new Row(values(table.getRowFields(), (JSONObject) row)));
                }
            }
            tables.put(table.getName(), new Table(rows));
        }
        HashSet<String> extendedAttributes = new HashSet<String>();
        // Extended attribute names are stored in a set, so duplicates in the file collapse to one.
        if (file.containsKey("extendedAttributes")) {
            for (Object name : (JSONArray) file.get("extendedAttributes")) {
                extendedAttributes.add(name.toString());
            }
        }
        return new Configuration(fields, tables, extendedAttributes);
    }

    /**
     * Runs every field's validators, those of each table row's fields, then every configuration
     * validator, as the console does before it saves.
     */
    public static void validate(GuiConfigDescriptor gui, Configuration configuration) throws ValidationException {
        // Field validators run first, in basic-then-advanced order, then row fields table by
        // table, then the configuration validators; the first ValidationException stops the rest.
        for (FieldDescriptor field : allFields(gui)) {
            validate(field, configuration.getFieldValue(field.getName()));
        }
        for (TableDescriptor table : gui.getTables()) {
            // Configurations built by configuration() contain every declared table, so each lookup
            // here finds one, possibly with no rows.
            for (Row row : configuration.getTable(table.getName()).getRows()) {
                for (FieldDescriptor field : table.getRowFields()) {
                    validate(field, row.getFieldValue(field.getName()));
                }
            }
        }
        for (ConfigurationValidator validator : gui.getValidators()) {
            validator.validate(configuration);
        }
    }

    private static void validate(FieldDescriptor field, String value) throws ValidationException {
        for (FieldValidator validator : field.getValidators()) {
            validator.validate(new Field(field.getName(), value));
        }
    }

    private static List<FieldDescriptor> allFields(GuiConfigDescriptor gui) {
        // Basic fields are copied into a new list before the advanced ones are added, so the
        // descriptor's own list is left unchanged.
        List<FieldDescriptor> fields = new ArrayList<FieldDescriptor>(gui.getFields());
        fields.addAll(gui.getAdvancedFields());
        return fields;
    }

    private static Map<String, String> values(List<FieldDescriptor> descriptors, JSONObject given) {
        Map<String, String> values = new HashMap<String, String>();
        for (FieldDescriptor field : descriptors) {
            // A JSON value is turned into text with String.valueOf, so true becomes "true" and 3
            // becomes "3"; a key that is present with JSON null becomes the text "null" instead of
            // taking the default.
            boolean isGiven = given != null && given.containsKey(field.getName());
            values.put(field.getName(), isGiven ? String.valueOf(given.get(field.getName())) : field.getDefaultValue());
        }
        return values;
    }
}

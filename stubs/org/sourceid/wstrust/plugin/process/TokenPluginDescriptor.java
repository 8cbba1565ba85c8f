/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.process;

import com.teltatec.sdk.GuiConfigDescriptor;
import com.teltatec.sdk.Plugin;
import com.teltatec.sdk.PluginDescriptor;

import java.util.Set;

/**
 * Describes a token plug-in. The host lists its name, token type and attribute contract; only the
 * GUI descriptor is used here.
 */
public class TokenPluginDescriptor extends PluginDescriptor {

    public TokenPluginDescriptor(String name, Plugin plugin, GuiConfigDescriptor gui, String tokenType,
            Set<String> contract) {
        super(gui);
    }
}

/*
 * Stand-in for the host's plug-in SDK, which no registry serves: only the members that the plug-ins
 * and the example host call.
 */
package org.sourceid.wstrust.plugin.process;

import com.teltatec.sdk.GuiConfigDescriptor;
import com.teltatec.sdk.Plugin;

import java.util.Set;

/**
 * Describes a token processor.
 */
public class TokenProcessorDescriptor extends TokenPluginDescriptor {

    public TokenProcessorDescriptor(String name, Plugin plugin, GuiConfigDescriptor gui, String tokenType,
            Set<String> contract) {
        super(name, plugin, gui, tokenType, contract);
    }
}

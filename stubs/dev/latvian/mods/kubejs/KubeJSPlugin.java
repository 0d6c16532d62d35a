// Stand-in for KubeJS 6 (not served): a plug-in that another mod lists in kubejs.plugins.txt.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.script.BindingsEvent;

public abstract class KubeJSPlugin {
    public void registerBindings(BindingsEvent event) {
    }
}

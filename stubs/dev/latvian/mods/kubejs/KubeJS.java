// Stand-in for KubeJS 6: finds the plug-ins named in every kubejs.plugins.txt on the class path, lets
// them add their bindings to one Rhino scope, and runs script lines in that scope.
package dev.latvian.mods.kubejs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import dev.latvian.mods.kubejs.script.BindingsEvent;

public class KubeJS {
    private static Scriptable scope;

    public static void loadPlugins() throws Exception {
        Context cx = Context.enter();
        try {
            scope = cx.initStandardObjects();
            for (URL url : Collections.list(KubeJS.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    for (String line : in.lines().map(String::trim).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList()) {
                        KubeJSPlugin plugin = (KubeJSPlugin) Class.forName(line).getDeclaredConstructor().newInstance();
                        plugin.registerBindings(new BindingsEvent(scope));
                    }
                }
            }
        } finally {
            Context.exit();
        }
    }

    /** Runs one script line and gives its result as text. */
    public static String eval(String code) {
        Context cx = Context.enter();
        try {
            cx.setLanguageVersion(Context.VERSION_ES6);
            return Context.toString(cx.evaluateString(scope, code, "script", 1, null));
        } finally {
            Context.exit();
        }
    }
}

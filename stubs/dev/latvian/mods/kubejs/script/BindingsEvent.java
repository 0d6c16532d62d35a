// Stand-in for KubeJS 6: lets a plug-in add globals to the scripts' Rhino scope.
package dev.latvian.mods.kubejs.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class BindingsEvent {
    private final Scriptable scope;

    public BindingsEvent(Scriptable scope) {
        this.scope = scope;
    }

    public void add(String name, Object value) {
        ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
        System.out.println("[KubeJS] global " + name + " = " + value.getClass().getName());
    }
}

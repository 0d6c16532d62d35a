// Stand-in for Minecraft's text: a literal, or a translation key looked up in the loaded language
// (the mod's lang file); a key with no translation shows as itself, as in the game.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

public class Component {
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public static Component m_237115_(String key) {
        return new Component(LANGUAGE.getOrDefault(key, key));
    }

    public String getString() {
        return text;
    }
}

// Stand-in for Mojang's input constants: the kind of key a mapping uses.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}

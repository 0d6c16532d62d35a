// Stand-in for the game options: whether the GUI is hidden (F1).
package net.minecraft.client;

public class Options {
    public boolean f_92063_;
}

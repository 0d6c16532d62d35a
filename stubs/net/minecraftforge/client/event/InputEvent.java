// Stand-in for Forge: posted on the client for a key press or a mouse button.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {

    public static class Key extends InputEvent {
    }

    public static class MouseButton extends InputEvent {
        public static class Post extends MouseButton {
        }
    }
}

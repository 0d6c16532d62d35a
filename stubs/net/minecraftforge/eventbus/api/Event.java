// Stand-in for Forge's event bus (not served by any registry): the base class of every event.
package net.minecraftforge.eventbus.api;

public class Event {
}

package eu.pb4.placeholders.api;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Stand-in for the Placeholder API's context: the player a text is parsed for, if any. */
public final class PlaceholderContext {
    private final class_3222 player;

    private PlaceholderContext(class_3222 player) { this.player = player; }

    public static PlaceholderContext of(class_3222 player) { return new PlaceholderContext(player); }

    /**
     * The server is dropped; the library's context keeps it.
     */
    public static PlaceholderContext of(MinecraftServer server) { return new PlaceholderContext(null); }

    public class_3222 player() { return player; }
}

package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Minecraft's PlayerManager (intermediary class_3324): the players online. */
public final class class_3324 {
    private final Map<UUID, class_3222> players = new HashMap<>();

    public class_3324(class_3222... online) {
        for (class_3222 player : online) players.put(player.method_5667(), player);
    }

    /** The online player with this UUID, or null. */
    public class_3222 method_14602(UUID uuid) { return players.get(uuid); }
}

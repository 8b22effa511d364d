package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222), a player online on the server. */
public class class_3222 extends class_1657 {
    public class_3222(UUID uuid, String name) { super(uuid, name); }
}

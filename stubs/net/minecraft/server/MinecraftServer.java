package net.minecraft.server;

import net.minecraft.class_3222;
import net.minecraft.class_3324;

/** Stand-in for Minecraft's dedicated server: only the players it holds online. */
public class MinecraftServer {
    private final class_3324 playerManager;

    public MinecraftServer(class_3222... online) { playerManager = new class_3324(online); }

    public class_3324 method_3760() { return playerManager; }
}

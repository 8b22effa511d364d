package org.quateren

import com.google.gson.Gson
import java.io.File
import java.util.UUID
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer
import org.quateren.api.EconomyAPI

/** Starts the mod as the host does: its initializer, then SERVER_STARTED for a server with these players. */
object TestMod {
    /**
     * One server and one pair of players shared by every test; inventories carry over unless
     * cleared.
     */
    val alice = class_3222(UUID.randomUUID(), "Alice")
    val bob = class_3222(UUID.randomUUID(), "Bob")
    val server = MinecraftServer(alice, bob)

    /** From an empty config folder; the given config is written first, else the mod writes its default. */
    fun start(config: Blanketconfig.Config? = null): EconomyAPI {
        val folder = File("config/quateren")
        // Deleting the folder makes every start a first start.
        folder.deleteRecursively()
        if (config != null) {
            folder.mkdirs()
            File(folder, "config.json").writeText(Gson().toJson(config))
        }
        return restart()
    }

    /** Starts the mod again from the config and data on disk. */
    fun restart(): EconomyAPI {
        // The same two steps the host runs: the initializer, then SERVER_STARTED.
        BlanketEconomy().onInitialize()
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server)
        // Non-null because the SERVER_STARTED handler has just set the API.
        return BlanketEconomy.getAPI()!!
    }

    /**
     * Closes the database connection through the mod's SERVER_STOPPING handler.
     */
    fun stop() = ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server)
}

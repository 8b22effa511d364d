package org.quateren

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents

import org.quateren.api.EconomyAPI
import org.quateren.api.EconomyAPIImpl
import org.quateren.utils.DatabaseManager
import org.quateren.utils.PlaceholderUtil

/**
 * The mod's start, named under entrypoints.main in fabric.mod.json: it loads the config, connects
 * the database when databaseSave is set, registers the placeholders, and creates the EconomyAPI
 * once the server has started.
 */
class BlanketEconomy : ModInitializer {
    /**
     * The config is loaded first because it decides whether a database is connected. The database
     * is connected before SERVER_STARTED, so the EconomyAPIImpl created there finds the adapter.
     */
    override fun onInitialize() {
        val config = Blanketconfig.load()
        if (config.databaseSave) {
            DatabaseManager.initialize(config.database)
        }
        PlaceholderUtil.registerPlaceholders()
        // Each start replaces the API, and TestMod.restart relies on this to reread the data on
        // disk.
        ServerLifecycleEvents.SERVER_STARTED.register { server -> api = EconomyAPIImpl(server) }
        // This runs even when databaseSave is off.
        ServerLifecycleEvents.SERVER_STOPPING.register { DatabaseManager.shutdown() }
    }

    companion object {
        private var api: EconomyAPI? = null

        /** The economy of the running server, for other mods; null until the server has started. */
        @JvmStatic
        fun getAPI(): EconomyAPI? = api
    }
}

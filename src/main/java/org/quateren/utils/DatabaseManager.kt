package org.quateren.utils

import org.quateren.Blanketconfig

object DatabaseManager {
    private var adapter: DatabaseAdapter? = null

    fun initialize(config: Blanketconfig.DatabaseConfig?): Boolean {
        if (config == null) {
            println("Database config is null!")
            return false
        }

        println("Initializing database of type: ${config.type}")
        // Type matching ignores case. An unknown type leaves adapter null, so initialize returns
        // false and getAdapter returns null.
        adapter = when (config.type.lowercase()) {
            "mysql" -> MySQLAdapter(config)
            "postgresql" -> PostgreSQLAdapter(config)
            "mongodb" -> MongoDBAdapter(config)
            "sqlite" -> SQLiteAdapter(config)
            else -> null
        }

        val connected = adapter?.connect() ?: false
        if (!connected) {
            println("Failed to connect to database: ${config.type}")
            // Only a connected adapter is handed out, so getAdapter returns null after a failure.
            adapter = null
        }
        return connected
    }

    fun getAdapter(): DatabaseAdapter? = adapter

    /**
     * Does nothing when no adapter was set. Afterwards getAdapter returns null.
     */
    fun shutdown() {
        adapter?.disconnect()
        adapter = null
    }
}

/*
 * Keeps per-player, per-currency balances in a MySQL table through one JDBC connection owned by
 * the adapter. connect must run first: it opens the connection and creates the table, and until
 * then connection is null, so every query or update does nothing and reads fall back to zero,
 * false or an empty map. Reads go through executeQuery or executeQueryForAll and writes through
 * executeUpdate. Each helper prepares a statement, binds parameters by position, closes the
 * statement and result set with use, and catches SQLException by printing it instead of throwing.
 */
package org.quateren.utils

import org.quateren.Blanketconfig
import java.math.BigDecimal
import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.SQLException
import java.util.UUID

class MySQLAdapter(private val config: Blanketconfig.DatabaseConfig) : DatabaseAdapter {

    /**
     * Null until connect succeeds, and shared by every helper below.
     */
    private var connection: Connection? = null

    override fun connect(): Boolean {
        return try {
            // The URL asks the driver to prefer SSL and to treat server times as UTC.
            val url =
                "jdbc:mysql://${config.host}:${config.port}/${config.databaseName}?sslMode=PREFERRED&serverTimezone=UTC"
            println("Attempting to connect to MySQL database with URL: $url")
            connection = DriverManager.getConnection(url, config.username, config.password)
            // The table is created before connect reports success, so later statements find it. If
            // creation fails, executeUpdate only prints the error and connect still returns true.
            initializeTables()
            println("Successfully connected to MySQL database at ${config.host}:${config.port}.")
            true
        } catch (e: SQLException) {
            println("Failed to connect to MySQL database: ${e.message}")
            e.printStackTrace()
            false
        }
    }

    override fun disconnect(): Boolean {
        return try {
            // If the adapter never connected, close is skipped and the method still returns true.
            connection?.close()
            println("Disconnected from MySQL database successfully.")
            true
        } catch (e: SQLException) {
            println("Failed to disconnect from MySQL database: ${e.message}")
            false
        }
    }

    override fun getBalance(playerId: UUID, currencyType: String): BigDecimal {
        val query = "SELECT balance FROM balances WHERE playerId = ? AND currencyType = ?"
        // Both outcomes return zero: an empty result (no row) and a null from executeQuery (no
        // connection or SQL error).
        return executeQuery(query, playerId, currencyType) { resultSet ->
            if (resultSet.next()) resultSet.getBigDecimal("balance") else BigDecimal.ZERO
        } ?: BigDecimal.ZERO
    }

    override fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String) {
        val query = """
            INSERT INTO balances (playerId, currencyType, balance)
            VALUES (?, ?, ?)
            ON DUPLICATE KEY UPDATE balance = VALUES(balance)
        """
        // The unique key on (playerId, currencyType) turns this into an upsert. A new pair inserts
        // a row, and an existing pair only has its balance overwritten, stored at two decimal
        // places by the column type.
        executeUpdate(query, playerId, currencyType, balance)
    }

    override fun initializeUserData(playerId: UUID, currencyType: String) {
        // INSERT IGNORE keeps an existing row untouched, so repeat calls never reset a balance to
        // zero.
        val query = "INSERT IGNORE INTO balances (playerId, currencyType, balance) VALUES (?, ?, ?)"
        executeUpdate(query, playerId, currencyType, BigDecimal.ZERO)
    }

    override fun hasUserData(playerId: UUID, currencyType: String): Boolean {
        val query = "SELECT 1 FROM balances WHERE playerId = ? AND currencyType = ?"
        // True only when a row exists. A missing connection or a failed query gives false.
        return executeQuery(query, playerId, currencyType) { resultSet -> resultSet.next() } ?: false
    }

    override fun getAllBalances(currencyType: String): Map<UUID, BigDecimal> {
        val query = "SELECT playerId, balance FROM balances WHERE currencyType = ?"
        val balances = mutableMapOf<UUID, BigDecimal>()
        executeQueryForAll(query, currencyType) { resultSet ->
            while (resultSet.next()) {
                // playerId is stored as the 36-character UUID string, so it is parsed back here.
                val playerId = UUID.fromString(resultSet.getString("playerId"))
                val balance = resultSet.getBigDecimal("balance")
                // The unique key allows at most one row per player for a currency, so no entry is
                // overwritten.
                balances[playerId] = balance
            }
        }
        return balances
    }

    /**
     * Initialize the database table for storing balances with appropriate constraints.
     */
    private fun initializeTables() {
        // id is only a surrogate key. Lookups use the (playerId, currencyType) unique key, which
        // the upsert and INSERT IGNORE statements depend on.
        val createTableQuery = """
            CREATE TABLE IF NOT EXISTS balances (
                id INT AUTO_INCREMENT PRIMARY KEY,
                playerId VARCHAR(36) NOT NULL,
                currencyType VARCHAR(255) NOT NULL,
                balance DECIMAL(20, 2) NOT NULL DEFAULT 0.00,
                UNIQUE KEY unique_player_currency (playerId, currencyType)
            );
        """
        executeUpdate(createTableQuery)
    }

    /**
     * Executes a query bound to the given playerId and currencyType and processes the ResultSet.
     */
    private fun <T> executeQuery(query: String, playerId: UUID, currencyType: String, block: (ResultSet) -> T): T? {
        return try {
            // Binds playerId to the first placeholder and currencyType to the second, so callers'
            // queries must list them in that order.
            connection?.prepareStatement(query)?.use { statement ->
                statement.setString(1, playerId.toString())
                statement.setString(2, currencyType)
                statement.executeQuery()?.use { resultSet -> block(resultSet) }
            }
        } catch (e: SQLException) {
            println("Query execution failed: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * Helper method for executing a query and retrieving all records.
     */
    private fun executeQueryForAll(query: String, currencyType: String, block: (ResultSet) -> Unit) {
        try {
            connection?.prepareStatement(query)?.use { statement ->
                statement.setString(1, currencyType)
                statement.executeQuery()?.use { resultSet -> block(resultSet) }
            }
        } catch (e: SQLException) {
            println("Query execution failed: ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Executes an update statement, binding only the parameters that are given.
     */
    private fun executeUpdate(
        query: String,
        playerId: UUID? = null,
        currencyType: String? = null,
        balance: BigDecimal? = null
    ) {
        try {
            connection?.prepareStatement(query)?.use { statement ->
                var paramIndex = 1
                if (playerId != null) statement.setString(paramIndex++, playerId.toString())
                if (currencyType != null) statement.setString(paramIndex++, currencyType)
                if (balance != null) statement.setBigDecimal(paramIndex++, balance)
                statement.executeUpdate()
            }
        } catch (e: SQLException) {
            println("Update execution failed: ${e.message}")
            e.printStackTrace()
        }
    }
}

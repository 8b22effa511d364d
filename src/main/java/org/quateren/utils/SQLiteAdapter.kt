/*
 * Stores balances per player and per currency in a SQLite file, using one JDBC connection held in
 * a field, with the same query methods as the PostgreSQL adapter. connect must run first. It makes
 * the config/quateren folder, opens the database file there and creates the balances table. Until
 * the connection is set, reads return zero, false or an empty map and writes do nothing. Player
 * UUIDs are stored in their text form and parsed back when listed.
 */
package org.quateren.utils

import org.quateren.Blanketconfig
import java.io.File
import java.math.BigDecimal
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import java.util.UUID

class SQLiteAdapter(private val config: Blanketconfig.DatabaseConfig) : DatabaseAdapter {
    private var connection: Connection? = null

    override fun connect(): Boolean {
        return try {
            // The path is relative to the working directory of the process, and mkdirs also
            // creates a missing config parent.
            val configFolder = File("config/quateren")
            if (!configFolder.exists()) {
                configFolder.mkdirs()
            }
            val connectionUrl = "jdbc:sqlite:config/quateren/${config.databaseName}"

            // SQLite creates the database file on the first open if it does not exist.
            connection = DriverManager.getConnection(connectionUrl)
            val statement = connection?.createStatement()

            // The composite primary key is what ON CONFLICT in setBalance and INSERT OR IGNORE in
            // initializeUserData match against. The balance is stored as a floating-point REAL and
            // read back through getBigDecimal.
            statement?.use { it.execute("""
                CREATE TABLE IF NOT EXISTS balances (
                    playerId TEXT NOT NULL,
                    currencyType TEXT NOT NULL,
                    balance REAL NOT NULL,
                    PRIMARY KEY (playerId, currencyType)
                )
                """) }
            println("Connected to SQLite database at $connectionUrl")
            true
        } catch (e: SQLException) {
            println("Failed to connect to SQLite: ${e.message}")
            false
        }
    }

    override fun disconnect(): Boolean {
        return try {
            connection?.close()
            println("SQLite connection closed.")
            true
        } catch (e: SQLException) {
            println("Failed to close SQLite connection: ${e.message}")
            false
        }
    }

    override fun getBalance(playerId: UUID, currencyType: String): BigDecimal {
        val query = "SELECT balance FROM balances WHERE playerId = ? AND currencyType = ?"
        connection?.prepareStatement(query)?.use { statement ->
            statement.setString(1, playerId.toString())
            statement.setString(2, currencyType)

            val resultSet = statement.executeQuery()
            if (resultSet.next()) {
                return resultSet.getBigDecimal("balance")
            }
        }
        // A missing connection, or no row for this player and currency, falls through to zero.
        return BigDecimal.ZERO
    }

    override fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String) {
        val query = """
            INSERT INTO balances (playerId, currencyType, balance) 
            VALUES (?, ?, ?) 
            ON CONFLICT(playerId, currencyType) DO UPDATE 
            SET balance = ?
        """
        connection?.prepareStatement(query)?.use { statement ->
            statement.setString(1, playerId.toString())
            statement.setString(2, currencyType)
            statement.setBigDecimal(3, balance)
            // The new balance is bound twice: once for the inserted row and once for the SET
            // clause used when the pair already exists. For example, an existing 12 set to 5
            // becomes 5.
            statement.setBigDecimal(4, balance)
            statement.executeUpdate()
        }
    }

    override fun initializeUserData(playerId: UUID, currencyType: String) {
        val query = """
            INSERT OR IGNORE INTO balances (playerId, currencyType, balance)
            VALUES (?, ?, ?)
        """
        connection?.prepareStatement(query)?.use { statement ->
            statement.setString(1, playerId.toString())
            statement.setString(2, currencyType)
            statement.setBigDecimal(3, BigDecimal.ZERO)
            statement.executeUpdate()
        }
    }

    override fun hasUserData(playerId: UUID, currencyType: String): Boolean {
        val query = """SELECT 1 FROM balances WHERE playerId = ? AND currencyType = ?"""
        return connection?.prepareStatement(query)?.use { statement ->
            statement.setString(1, playerId.toString())
            statement.setString(2, currencyType)
            val resultSet = statement.executeQuery()
            resultSet.next()
        } ?: false
    }

    override fun getAllBalances(currencyType: String): Map<UUID, BigDecimal> {
        val query = """SELECT playerId, balance FROM balances WHERE currencyType = ?"""
        val result = mutableMapOf<UUID, BigDecimal>()
        connection?.prepareStatement(query)?.use { statement ->
            statement.setString(1, currencyType)
            val resultSet = statement.executeQuery()
            while (resultSet.next()) {
                // playerId was written with UUID.toString, so fromString restores the same key.
                // The primary key allows at most one row per player for each currency.
                val playerId = UUID.fromString(resultSet.getString("playerId"))
                val balance = resultSet.getBigDecimal("balance")
                result[playerId] = balance
            }
        }
        return result
    }
}

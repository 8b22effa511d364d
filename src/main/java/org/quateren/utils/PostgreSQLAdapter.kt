/*
 * Stores balances per player and per currency in a PostgreSQL table, using one JDBC connection
 * held in a field. connect must run first. It opens the connection and creates the table. Until it
 * succeeds, reads return zero, false or an empty map and writes do nothing. Each row is keyed by
 * the pair of player UUID and currency name, and both upserts depend on that pair being unique.
 */
package org.quateren.utils

import org.quateren.Blanketconfig
import java.math.BigDecimal
import java.sql.Connection
import java.sql.DriverManager
import java.sql.SQLException
import java.util.UUID

class PostgreSQLAdapter(private val config: Blanketconfig.DatabaseConfig) : DatabaseAdapter {
    private var connection: Connection? = null

    override fun connect(): Boolean {
        return try {
            // prepareThreshold=0 tells the PostgreSQL JDBC driver never to switch these statements
            // to server-side prepared form.
            val connectionUrl = "jdbc:postgresql://${config.host}:${config.port}/${config.databaseName}?prepareThreshold=0"
            connection = DriverManager.getConnection(connectionUrl, config.username, config.password)
            // This runs on every connect, and CREATE TABLE IF NOT EXISTS makes repeat runs
            // harmless. An SQLException thrown here reaches the catch below, just as a failed
            // login does.
            initializeTables()
            true
        } catch (e: SQLException) {
            println("Failed to connect to PostgreSQL: ${e.message}")
            // A connection opened before the table creation failed is closed, not kept.
            connection?.close()
            connection = null
            false
        }
    }

    override fun disconnect(): Boolean {
        return try {
            connection?.close()
            true
        } catch (e: SQLException) {
            false
        }
    }

    override fun getBalance(playerId: UUID, currencyType: String): BigDecimal {
        val query = """
            SELECT balance FROM balances WHERE playerId = ? AND currencyType = ?
        """
        // The return inside the inline use blocks leaves getBalance directly, and both blocks
        // still close their result set and statement.
        connection?.prepareStatement(query)?.use { statement ->
            statement.setObject(1, playerId)
            statement.setString(2, currencyType)
            statement.executeQuery().use { resultSet ->
                if (resultSet.next()) {
                    return resultSet.getBigDecimal("balance")
                }
            }
        }
        // A missing connection, or no row for this player and currency, gives zero.
        return BigDecimal.ZERO
    }

    override fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String) {
        // This inserts a new row, or overwrites the row the player already has for this currency.
        // EXCLUDED.balance is the value from the attempted insert, so setting 5 on an existing
        // 12.00 leaves 5.00.
        val query = """
            INSERT INTO balances (playerId, currencyType, balance) 
            VALUES (?, ?, ?) 
            ON CONFLICT (playerId, currencyType) DO UPDATE 
            SET balance = EXCLUDED.balance
        """
        connection?.prepareStatement(query)?.use { statement ->
            statement.setObject(1, playerId)
            statement.setString(2, currencyType)
            statement.setBigDecimal(3, balance)
            statement.executeUpdate()
        }
    }

    override fun initializeUserData(playerId: UUID, currencyType: String) {
        // If a row already exists it keeps its balance, so calling this again for a known player
        // does not reset them to zero.
        val query = """
            INSERT INTO balances (playerId, currencyType, balance)
            VALUES (?, ?, ?)
            ON CONFLICT DO NOTHING
        """
        connection?.prepareStatement(query)?.use { statement ->
            statement.setObject(1, playerId)
            statement.setString(2, currencyType)
            statement.setBigDecimal(3, BigDecimal.ZERO)
            statement.executeUpdate()
        }
    }

    override fun hasUserData(playerId: UUID, currencyType: String): Boolean {
        val query = """
            SELECT 1 FROM balances WHERE playerId = ? AND currencyType = ?
        """
        return connection?.prepareStatement(query)?.use { statement ->
            statement.setObject(1, playerId)
            statement.setString(2, currencyType)
            statement.executeQuery().use { resultSet ->
                resultSet.next()
            }
        } ?: false
    }

    override fun getAllBalances(currencyType: String): Map<UUID, BigDecimal> {
        val query = """SELECT playerId, balance FROM balances WHERE currencyType = ?"""
        val result = mutableMapOf<UUID, BigDecimal>()
        connection?.prepareStatement(query)?.use { statement ->
            statement.setString(1, currencyType)
            statement.executeQuery().use { resultSet ->
                while (resultSet.next()) {
                    // The UUID column is read as text and parsed, so each key equals the UUID that
                    // was bound with setObject.
                    val playerId = UUID.fromString(resultSet.getString("playerId"))
                    val balance = resultSet.getBigDecimal("balance")
                    result[playerId] = balance
                }
            }
        }
        return result
    }

    private fun initializeTables() {
        // NUMERIC(20, 2) keeps two decimal places, so a balance of 10.005 is stored as 10.01. The
        // UNIQUE pair is the constraint that the ON CONFLICT clauses above match against.
        val createTableQuery = """
            CREATE TABLE IF NOT EXISTS balances (
                id SERIAL PRIMARY KEY,
                playerId UUID NOT NULL,
                currencyType VARCHAR(255) NOT NULL,
                balance NUMERIC(20, 2) NOT NULL DEFAULT 0.00,
                UNIQUE (playerId, currencyType)
            );
        """
        connection?.prepareStatement(createTableQuery)?.use { statement ->
            statement.executeUpdate()
        }
    }
}

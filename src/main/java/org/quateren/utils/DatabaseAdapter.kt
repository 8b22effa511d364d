package org.quateren.utils

import java.math.BigDecimal
import java.util.UUID

/**
 * Interface for database operations that all database adapters must implement.
 * This provides a common API for interacting with different database systems.
 */
interface DatabaseAdapter {
    /**
     * Connect to the database using the configured settings
     * @return true if connection was successful, false otherwise
     */
    fun connect(): Boolean

    /**
     * Disconnect from the database and release resources
     * @return true if disconnection was successful, false otherwise
     */
    fun disconnect(): Boolean

    /**
     * Get a player's balance for a specific currency
     * @param playerId The UUID of the player
     * @param currencyType The ID of the currency
     * @return The player's balance as BigDecimal
     */
    fun getBalance(playerId: UUID, currencyType: String): BigDecimal

    /**
     * Set a player's balance for a specific currency
     * @param playerId The UUID of the player
     * @param balance The new balance amount
     * @param currencyType The ID of the currency
     */
    fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String)

    /**
     * Initialize a new player balance record
     * @param playerId The UUID of the player
     * @param currencyType The ID of the currency
     */
    fun initializeUserData(playerId: UUID, currencyType: String)

    /**
     * Check if a player has a balance record
     * @param playerId The UUID of the player
     * @param currencyType The ID of the currency
     * @return true if the player exists, false otherwise
     */
    fun hasUserData(playerId: UUID, currencyType: String): Boolean

    /**
     * Get a map of all players and their balances
     * @param currencyType The ID of the currency
     * @return Map of UUIDs to balances
     */
    fun getAllBalances(currencyType: String): Map<UUID, BigDecimal>
}

package org.quateren.api

import java.math.BigDecimal
import java.util.UUID

import org.quateren.Blanketconfig

/**
 * Callbacks for balance and currency configuration changes. Register them with
 * EconomyAPI.addEventListener and remove them with removeEventListener.
 */
interface EconomyEventListener {
    /**
     * Called when a player's balance for a specific currency type changes.
     *
     * @param playerId    the player's UUID
     * @param currencyType the type of currency that has been changed (e.g., GOLD, GEM)
     * @param newBalance  the new balance of the player
     */
    fun onBalanceChanged(playerId: UUID, currencyType: String, newBalance: BigDecimal)

    /**
     * Called when a new currency is added to the economy.
     *
     * @param currencyConfig the added currency configuration
     */
    fun onCurrencyAdded(currencyConfig: Blanketconfig.EconomyConfig)

    /**
     * Called when a currency is removed from the economy.
     *
     * @param currencyType the removed currency type
     */
    fun onCurrencyRemoved(currencyType: String)

    /**
     * Called when a currency's configuration is modified.
     *
     * @param currencyConfig the modified currency configuration
     */
    fun onCurrencyModified(currencyConfig: Blanketconfig.EconomyConfig)
}

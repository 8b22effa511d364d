package org.quateren.api

import java.math.BigDecimal
import java.util.UUID

import net.minecraft.class_1799
import net.minecraft.server.MinecraftServer

import org.quateren.Blanketconfig

/**
 * Contract for a player economy with several named currencies: every balance call is keyed by
 * player UUID plus a currency type string, so one player holds a separate balance per currency.
 */
interface EconomyAPI {
    /**
     * Exposes the running server so callers can reach players and worlds, which the inventory and
     * currency item methods depend on.
     */
    fun getServer(): MinecraftServer

    /**
     * Retrieves the balance of the specified player's account.
     *
     * @param playerId The unique identifier of the player.
     * @param currencyType The currency type of the account.
     * @return The balance of the player's account.
     */
    fun getBalance(playerId: UUID, currencyType: String): BigDecimal


    /**
     * Replaces the balance outright instead of adjusting it, unlike addBalance and
     * subtractBalance. The signature declares no result, so callers get no success flag back from
     * this method.
     */
    fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String)

    /**
     * Adds the specified amount to the player's account balance.
     *
     * @param playerId The unique identifier of the player.
     * @param amount   The amount to add.
     * @param currencyType The currency type of the account.
     */
    fun addBalance(playerId: UUID, amount: BigDecimal, currencyType: String)

    /**
     * Subtracts the specified amount from the player's account balance.
     *
     * @param playerId The unique identifier of the player.
     * @param amount   The amount to subtract.
     * @param currencyType The currency type of the account.
     * @return True if the subtraction was successful, false otherwise.
     */
    fun subtractBalance(playerId: UUID, amount: BigDecimal, currencyType: String): Boolean

    /**
     * Transfers the specified amount from one player's account to another.
     *
     * @param fromPlayerId The unique identifier of the player sending the amount.
     * @param toPlayerId   The unique identifier of the player receiving the amount.
     * @param amount       The amount to transfer.
     * @param currencyType The currency type of the account.
     * @return True if the transfer was successful, false otherwise.
     */
    fun transfer(fromPlayerId: UUID, toPlayerId: UUID, amount: BigDecimal, currencyType: String): Boolean

    /**
     * Adds an EconomyEventListener to the API.
     *
     * @param listener the EconomyEventListener to add.
     */
    fun addEventListener(listener: EconomyEventListener)

    /**
     * Removes an EconomyEventListener from the API.
     *
     * @param listener the EconomyEventListener to remove.
     */
    fun removeEventListener(listener: EconomyEventListener)

    /**
     * Performs a transaction based on the result of a condition.
     *
     * @param playerId  the UUID of the player sending the transaction
     * @param amount    the amount of the transaction
     * @param currencyType The currency type of the account.
     * @param condition performs a condition on the balance
     * @return the result of the condition as a Boolean
     */
    fun conditionalTransaction(playerId: UUID, amount: BigDecimal, currencyType: String, condition: (BigDecimal) -> Boolean): Boolean

    /**
     * Logs a transaction to the transaction history.
     *
     * @param playerId  the UUID of the player involved in the transaction
     * @param currencyType The currency type of the transaction.
     * @param amount    the amount of the transaction
     * @param type      the type of the transaction (e.g., crafting, trade, purchase)
     */
    fun logTransaction(playerId: UUID, currencyType: String, amount: BigDecimal, type: String)

    /**
     * Retrieves the transaction history of a player.
     *
     * @param playerId the UUID of the player
     * @return the transaction history of the player
     */
    fun getTransactionHistory(playerId: UUID): List<Transaction>

    /**
     * Creates a new currency.
     *
     * @param name             The name of the currency.
     * @param lore             The lore of the currency.
     * @param material         The material of the currency.
     * @param customModelData  The custom model data of the currency.
     * @param balanceStart     The starting balance of players using this currency.
     * @param symbol           The symbol of the currency.
     * @param isPrimary        Whether or not this currency is the primary currency.
     * @return True if the currency was successfully created, false otherwise.
     */
    fun createCurrency(name: String, lore: String, material: String, customModelData: Int, balanceStart: BigDecimal, symbol: String, isPrimary: Boolean): Boolean

    /**
     * Checks if a player has enough funds to cover a transaction.
     *
     * @param playerId     The unique identifier of the player.
     * @param amount       The amount to check.
     * @param currencyType The currency type of the account.
     * @return True if the player has enough funds, false otherwise.
     */
    fun hasEnoughFunds(playerId: UUID, amount: BigDecimal, currencyType: String): Boolean

    /**
     * Manages a player's inventory by adding/removing items based on economy actions.
     *
     * @param playerId the UUID of the player
     * @param itemStack the ItemStack to be managed
     * @param action the action to be performed (ADD/REMOVE)
     * @return true if the inventory was successfully managed, false otherwise
     */
    fun manageInventory(playerId: UUID, itemStack: class_1799, action: InventoryAction): Boolean

    /**
     * Takes a list of Transaction records and reports a single Boolean for the whole batch. A true
     * result describes the batch as a whole, not each entry.
     */
    fun processBatchTransactions(transactions: List<Transaction>): Boolean

    /**
     * Adds a currency item to a player's inventory.
     *
     * @param playerId the UUID of the player
     * @param itemStack the currency item to add
     * @param amount the number of items to add
     * @return true if the items were successfully added, false otherwise
     */
    fun addCurrencyItem(playerId: UUID, itemStack: class_1799, amount: Int): Boolean

    /**
     * Removes a currency item from a player's inventory.
     *
     * @param playerId the UUID of the player
     * @param itemStack the currency item to remove
     * @param amount the number of items to remove
     * @return true if the items were successfully removed, false otherwise
     */
    fun removeCurrencyItem(playerId: UUID, itemStack: class_1799, amount: Int): Boolean

    /**
     * Transfers currency items from one player to another.
     *
     * @param fromPlayerId the UUID of the player sending the items
     * @param toPlayerId the UUID of the player receiving the items
     * @param itemStack the currency item to transfer
     * @param amount the number of items to transfer
     * @return true if the transfer was successful, false otherwise
     */
    fun transferCurrencyItem(fromPlayerId: UUID, toPlayerId: UUID, itemStack: class_1799, amount: Int): Boolean

    /**
     * Retrieves the balance of a currency item in a player's inventory.
     *
     * @param playerId the UUID of the player
     * @param itemStack the currency item to check
     * @return the balance of the currency item
     */
    fun getCurrencyItemBalance(playerId: UUID, itemStack: class_1799): Int

    /**
     * Checks if a player has enough currency items in their inventory.
     *
     * @param playerId the UUID of the player
     * @param itemStack the currency item to check
     * @param amount the number of items to check
     * @return true if the player has enough items, false otherwise
     */
    fun hasEnoughCurrencyItems(playerId: UUID, itemStack: class_1799, amount: Int): Boolean

    /**
     * Retrieves the type of a currency item.
     *
     * @param itemStack the currency item to check
     * @return the type of the currency item, or null if the item is not a currency item
     */
    fun getCurrencyItemType(itemStack: class_1799): String?

    fun getPrimaryCurrency(): Blanketconfig.EconomyConfig?

    /**
     * Returns the given currency type, or a fallback type if it cannot be used.
     */
    fun getCurrencyTypeOrFallback(currencyType: String): String

    /**
     * Returns the display symbol for a currency type as a plain String.
     */
    fun getCurrencySymbol(currencyType: String): String

    /**
     * Returns configurations as Blanketconfig.EconomyConfig, the same type passed to listener
     * callbacks and to modifyCurrency.
     */
    fun getCurrencyList(): List<Blanketconfig.EconomyConfig>

    /**
     * Lets callers check a currency type before passing it to the methods that take a currency
     * type string.
     */
    fun currencyExists(currencyType: String): Boolean

    /**
     * Replaces the stored configuration of an existing type with updatedConfig. The Boolean result
     * reports whether the change was applied.
     */
    fun modifyCurrency(currencyType: String, updatedConfig: Blanketconfig.EconomyConfig): Boolean

    /**
     * Deleting a currency has a matching listener callback, onCurrencyRemoved, which receives only
     * the type string.
     */
    fun deleteCurrency(currencyType: String): Boolean

    /**
     * Migrates stored economy data.
     *
     * @param toDatabase true to migrate into the database, false to migrate out of it
     */
    fun migrateData(toDatabase: Boolean): Boolean

    /**
     * Returns a success flag, unlike setBalance, so callers can tell whether the reset took
     * effect.
     */
    fun resetBalance(playerId: UUID, currencyType: String): Boolean
}

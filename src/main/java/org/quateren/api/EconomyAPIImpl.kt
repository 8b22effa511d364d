/*
 * Turns the config and the balance stores into the economy that one running server uses. Each
 * balance call rereads the config to choose its store. addBalance, subtractBalance, transfer,
 * conditionalTransaction, processBatchTransactions and resetBalance all write through setBalance,
 * which is where listeners hear of new balances. Currency changes edit the config's own currency
 * list and then save it to config.json. Item methods work only on the inventories of players who
 * are online on the server this instance was built with.
 */
package org.quateren.api

import java.math.BigDecimal
import java.util.UUID

import net.minecraft.class_1661
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9334
import net.minecraft.server.MinecraftServer

import org.quateren.Blanketconfig
import org.quateren.utils.DatabaseAdapter
import org.quateren.utils.DatabaseManager
import org.quateren.utils.PlaceholderUtil

/**
 * The EconomyAPI of a running server. Balances live where PlaceholderUtil reads them: in
 * Blanketconfig's local store under localSave, else through the connected database adapter under
 * databaseSave; localSave wins when both are set. Listeners and the transaction history are kept
 * in memory for the server's run.
 */
class EconomyAPIImpl(private val server: MinecraftServer) : EconomyAPI {
    /**
     * Listeners are told in the order they were added. A removal drops one registration, so a
     * listener added twice is still told once more.
     */
    private val listeners = mutableListOf<EconomyEventListener>()
    /**
     * Only logTransaction adds to this list, and it lives with this instance. Each server start
     * builds a new EconomyAPIImpl, so a restart begins with an empty history.
     */
    private val history = mutableListOf<Transaction>()

    override fun getServer(): MinecraftServer = server

    override fun getBalance(playerId: UUID, currencyType: String): BigDecimal {
        val config = Blanketconfig.getConfig()
        // The config is read on every call, so a change to localSave or databaseSave applies at
        // once. With no store chosen, or with databaseSave set but no adapter connected, the
        // answer is zero rather than balanceStart.
        return when {
            config.localSave -> Blanketconfig.getBalance(playerId, currencyType)
            // Even a read goes through record. The first look at a player's balance therefore
            // writes a database record that holds balanceStart, and that value is returned.
            config.databaseSave -> DatabaseManager.getAdapter()?.let { record(it, playerId, currencyType).getBalance(playerId, currencyType) }
                ?: BigDecimal.ZERO
            else -> BigDecimal.ZERO
        }
    }

    override fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String) {
        val config = Blanketconfig.getConfig()
        when {
            // Writes to the same store that getBalance reads from. With neither flag set, or with
            // no adapter connected, nothing is stored.
            config.localSave -> Blanketconfig.setBalance(playerId, balance, currencyType)
            config.databaseSave -> DatabaseManager.getAdapter()?.let { record(it, playerId, currencyType).setBalance(playerId, balance, currencyType) }
        }
        // Listeners are told the new balance in every case, including when nothing was stored.
        listeners.forEach { it.onBalanceChanged(playerId, currencyType, balance) }
    }

    /**
     * A player's first use of a currency in the database creates the record with the currency's
     * balanceStart; MongoDBAdapter's setBalance only updates a record that exists.
     */
    private fun record(adapter: DatabaseAdapter, playerId: UUID, currencyType: String): DatabaseAdapter {
        // Example: a player with no coins record gets one set to the coins balanceStart of 100. A
        // currency missing from the config starts at zero.
        if (!adapter.hasUserData(playerId, currencyType)) {
            adapter.initializeUserData(playerId, currencyType)
            adapter.setBalance(playerId, Blanketconfig.getCurrency(currencyType)?.balanceStart ?: BigDecimal.ZERO, currencyType)
        }
        return adapter
    }

    /**
     * The sum is worked out from a fresh read: 100 plus 50 stores 150. The amount's sign is not
     * checked, so a negative amount lowers the balance with no funds check.
     */
    override fun addBalance(playerId: UUID, amount: BigDecimal, currencyType: String) =
        setBalance(playerId, getBalance(playerId, currencyType) + amount, currencyType)

    override fun subtractBalance(playerId: UUID, amount: BigDecimal, currencyType: String): Boolean {
        // Example: with 120 held, a request for 121 is refused and nothing changes, while 120
        // leaves zero.
        if (!hasEnoughFunds(playerId, amount, currencyType)) return false
        setBalance(playerId, getBalance(playerId, currencyType) - amount, currencyType)
        return true
    }

    /** Neither balance changes when the sender is short. */
    override fun transfer(fromPlayerId: UUID, toPlayerId: UUID, amount: BigDecimal, currencyType: String): Boolean {
        // The sender is debited first, so a refusal never credits the receiver. With 60 held,
        // sending 61 returns false and both balances stay as they were.
        if (!subtractBalance(fromPlayerId, amount, currencyType)) return false
        addBalance(toPlayerId, amount, currencyType)
        return true
    }

    override fun addEventListener(listener: EconomyEventListener) {
        listeners.add(listener)
    }

    override fun removeEventListener(listener: EconomyEventListener) {
        listeners.remove(listener)
    }

    /** The amount is charged only when the condition holds on the current balance. */
    override fun conditionalTransaction(playerId: UUID, amount: BigDecimal, currencyType: String, condition: (BigDecimal) -> Boolean): Boolean {
        val balance = getBalance(playerId, currencyType)
        // The condition sees the balance before the charge, and only the condition decides.
        // Example: at 100, the condition it >= 100 with an amount of 10 leaves 90.
        if (!condition(balance)) return false
        setBalance(playerId, balance - amount, currencyType)
        return true
    }

    override fun logTransaction(playerId: UUID, currencyType: String, amount: BigDecimal, type: String) {
        // This only records the entry and changes no balance. The timestamp is wall-clock time in
        // milliseconds.
        history.add(Transaction(playerId, currencyType, amount, type, System.currentTimeMillis()))
    }

    /** Oldest first. */
    override fun getTransactionHistory(playerId: UUID): List<Transaction> = history.filter { it.playerId == playerId }

    /**
     * The key of the new currency is its name without colour codes, as a placeholder key, e.g.
     * "&6Gold Coins" gives "gold_coins". A new primary currency makes the others non-primary.
     */
    override fun createCurrency(name: String, lore: String, material: String, customModelData: Int, balanceStart: BigDecimal, symbol: String, isPrimary: Boolean): Boolean {
        val currencyType = PlaceholderUtil.formatCurrencyName(PlaceholderUtil.stripColorCodes(name))
        // Keys are compared after stripping colour codes. So "Ruby Shards" is refused once "&aRuby
        // Shards" exists, because both give ruby_shards.
        if (currencyExists(currencyType)) return false
        val economy = Blanketconfig.getConfig().economy
        // Entries are immutable data classes, so demoting the others means replacing each with a
        // copy. This edits the config's own list, and the save below writes it to config.json.
        if (isPrimary) economy.replaceAll { it.copy(isPrimary = false) }
        val currency = Blanketconfig.EconomyConfig(currencyType, name, lore, material, customModelData, balanceStart, symbol, isPrimary)
        economy.add(currency)
        Blanketconfig.save()
        // Listeners hear of the new currency only after it has been saved.
        listeners.forEach { it.onCurrencyAdded(currency) }
        return true
    }

    override fun hasEnoughFunds(playerId: UUID, amount: BigDecimal, currencyType: String): Boolean =
        getBalance(playerId, currencyType) >= amount

    /** An online player is needed; REMOVE takes nothing when the player holds fewer matching items. */
    override fun manageInventory(playerId: UUID, itemStack: class_1799, action: InventoryAction): Boolean {
        // When no player with this id is online, nothing happens and the method returns false.
        val inventory = inventoryOf(playerId) ?: return false
        // ADD returns whatever the insertion reports. In the tests, 100 items land as 64 in slot 0
        // with the rest in other slots.
        if (action == InventoryAction.ADD) return inventory.method_7394(itemStack.method_7972())
        var left = itemStack.method_7947()
        // The total is counted first, so a short player loses nothing. Asking for 81 when 80
        // matching items are held returns false with the inventory untouched.
        if (countOf(inventory, itemStack) < left) return false
        for (slot in 0 until inventory.method_5439()) {
            val stack = inventory.method_5438(slot)
            // A stack matches only if it is like the given stack. In the tests, the same item with
            // different custom model data is left alone.
            if (left > 0 && class_1799.method_31577(stack, itemStack)) {
                // Each matching slot gives up at most what is still owed, and left drops by the
                // count actually removed. Example: with 40 in each of two slots and 80 asked for,
                // each slot gives 40 and the rest are skipped once left is zero.
                left -= inventory.method_5434(slot, minOf(left, stack.method_7947())).method_7947()
            }
        }
        return true
    }

    /** Applies every entry, or, when one would leave a balance below zero or names no currency, none. */
    override fun processBatchTransactions(transactions: List<Transaction>): Boolean {
        // Totals are keyed by player and currency, so repeated entries build on the running total
        // rather than on the stored balance. Insertion order fixes the order of the final writes
        // and of the listener calls.
        val newBalances = LinkedHashMap<Pair<UUID, String>, BigDecimal>()
        for (transaction in transactions) {
            if (!currencyExists(transaction.currencyType)) return false
            val key = transaction.playerId to transaction.currencyType
            // Amounts are signed: a positive amount credits and a negative one debits.
            val balance = (newBalances[key] ?: getBalance(transaction.playerId, transaction.currencyType)) + transaction.amount
            // The check runs after each entry in list order, so order matters. At a balance of 10,
            // the entries -20 then +20 fail at -10, while +20 then -20 pass.
            if (balance.signum() < 0) return false
            newBalances[key] = balance
        }
        // Nothing is written until every entry has passed.
        newBalances.forEach { (key, balance) -> setBalance(key.first, balance, key.second) }
        return true
    }

    override fun addCurrencyItem(playerId: UUID, itemStack: class_1799, amount: Int): Boolean =
        manageInventory(playerId, withCount(itemStack, amount), InventoryAction.ADD)

    override fun removeCurrencyItem(playerId: UUID, itemStack: class_1799, amount: Int): Boolean =
        manageInventory(playerId, withCount(itemStack, amount), InventoryAction.REMOVE)

    override fun transferCurrencyItem(fromPlayerId: UUID, toPlayerId: UUID, itemStack: class_1799, amount: Int): Boolean {
        // The receiver is checked first, so an offline receiver leaves the sender's items in
        // place.
        if (inventoryOf(toPlayerId) == null || !removeCurrencyItem(fromPlayerId, itemStack, amount)) return false
        return addCurrencyItem(toPlayerId, itemStack, amount)
    }

    /**
     * An offline player counts as holding none.
     */
    override fun getCurrencyItemBalance(playerId: UUID, itemStack: class_1799): Int =
        inventoryOf(playerId)?.let { countOf(it, itemStack) } ?: 0

    /**
     * The explicit null check makes an offline player fail even a request for 0, where the count
     * alone would pass.
     */
    override fun hasEnoughCurrencyItems(playerId: UUID, itemStack: class_1799, amount: Int): Boolean =
        inventoryOf(playerId) != null && getCurrencyItemBalance(playerId, itemStack) >= amount

    /** The currency whose material the stack is and whose customModelData it carries. */
    override fun getCurrencyItemType(itemStack: class_1799): String? = getCurrencyList().find {
        // The first configured currency wins whose material names the stack's item and whose
        // customModelData equals the stack's custom model data. A stack without custom model data
        // never matches, since null equals no Int.
        class_7923.field_41178.method_10223(class_2960.method_60654(it.material)) == itemStack.method_7909() &&
            itemStack.method_57824(class_9334.field_49637)?.comp_2382() == it.customModelData
    }?.currencyType

    /**
     * This is null when no player with this id is online on this server.
     */
    private fun inventoryOf(playerId: UUID): class_1661? = server.method_3760().method_14602(playerId)?.method_31548()

    /**
     * Sums the counts of every slot's stack that matches the given one. The given stack's own
     * count plays no part.
     */
    private fun countOf(inventory: class_1661, itemStack: class_1799): Int = (0 until inventory.method_5439())
        .map { inventory.method_5438(it) }
        .filter { class_1799.method_31577(it, itemStack) }
        .sumOf { it.method_7947() }

    /**
     * Returns a stack like the given one, with its count set to amount.
     */
    private fun withCount(itemStack: class_1799, amount: Int): class_1799 = itemStack.method_7972().also { it.method_7939(amount) }

    override fun getPrimaryCurrency(): Blanketconfig.EconomyConfig? = Blanketconfig.getPrimaryCurrency()

    /** The primary currency's type when the given one does not exist. */
    override fun getCurrencyTypeOrFallback(currencyType: String): String =
        if (currencyExists(currencyType)) currencyType else getPrimaryCurrency()?.currencyType ?: currencyType

    /**
     * An unknown currency gives an empty symbol.
     */
    override fun getCurrencySymbol(currencyType: String): String = Blanketconfig.getCurrency(currencyType)?.symbol ?: ""

    /**
     * This is a copy, so callers cannot change the config's list through it. Changes go through
     * createCurrency, modifyCurrency and deleteCurrency.
     */
    override fun getCurrencyList(): List<Blanketconfig.EconomyConfig> = Blanketconfig.getConfig().economy.toList()

    override fun currencyExists(currencyType: String): Boolean = Blanketconfig.getCurrency(currencyType) != null

    override fun modifyCurrency(currencyType: String, updatedConfig: Blanketconfig.EconomyConfig): Boolean {
        val economy = Blanketconfig.getConfig().economy
        val index = economy.indexOfFirst { it.currencyType == currencyType }
        if (index < 0) return false
        // The entry is replaced whole, key included, so updatedConfig's currencyType becomes the
        // currency's key. Other currencies' isPrimary flags are not touched here, unlike in
        // createCurrency.
        economy[index] = updatedConfig
        Blanketconfig.save()
        listeners.forEach { it.onCurrencyModified(updatedConfig) }
        return true
    }

    override fun deleteCurrency(currencyType: String): Boolean {
        // Balances already stored under this type stay where they are.
        if (!Blanketconfig.getConfig().economy.removeIf { it.currencyType == currencyType }) return false
        Blanketconfig.save()
        listeners.forEach { it.onCurrencyRemoved(currencyType) }
        return true
    }

    /**
     * true copies every locally stored balance into the connected database; false copies the
     * database's balances of each configured currency into the local store. false without a
     * connected database.
     */
    override fun migrateData(toDatabase: Boolean): Boolean {
        val adapter = DatabaseManager.getAdapter() ?: return false
        if (toDatabase) {
            // Each write goes through record, so a player new to the database gets a record first.
            // The balanceStart that record writes is then overwritten by the local value.
            Blanketconfig.getAllBalances().forEach { (playerId, balances) ->
                balances.forEach { (currencyType, balance) -> record(adapter, playerId, currencyType).setBalance(playerId, balance, currencyType) }
            }
        } else {
            // Only currencies still in the config are read back. Each setBalance rewrites
            // balances.json, once per player and currency.
            getCurrencyList().forEach { currency ->
                adapter.getAllBalances(currency.currencyType).forEach { (playerId, balance) -> Blanketconfig.setBalance(playerId, balance, currency.currencyType) }
            }
        }
        return true
    }

    override fun resetBalance(playerId: UUID, currencyType: String): Boolean {
        // An unknown currency returns false. Otherwise the player gets balanceStart through
        // setBalance, so listeners hear of it.
        val currency = Blanketconfig.getCurrency(currencyType) ?: return false
        setBalance(playerId, currency.balanceStart, currencyType)
        return true
    }
}

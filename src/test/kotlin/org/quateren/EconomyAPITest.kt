/*
 * Checks the balance, listener, history, batch and currency-management methods on the default
 * config. Under that config, coins is primary with a balanceStart of 100, gems starts at 0, and
 * localSave keeps balances in Blanketconfig's local store. Each test gets freshly random player
 * ids, so every balance starts at balanceStart. Restarts read config.json and balances.json back
 * to show what was saved.
 */
package org.quateren

import java.math.BigDecimal
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.quateren.api.EconomyEventListener
import org.quateren.api.Transaction

class EconomyAPITest {
    /**
     * Every test instance wipes the config folder and starts the mod again.
     */
    private val api = TestMod.start()
    private val player = UUID.randomUUID()
    private val other = UUID.randomUUID()

    private fun amount(value: Int) = BigDecimal(value)

    @Test
    fun `balances start at balanceStart, change, refuse short funds, reset and survive a restart`() {
        assertEquals(amount(100), api.getBalance(player, "coins"))
        // 100 plus 50 is 150, and taking 30 leaves 120, so 121 is refused.
        api.addBalance(player, amount(50), "coins")
        assertTrue(api.subtractBalance(player, amount(30), "coins"))
        assertFalse(api.subtractBalance(player, amount(121), "coins"))
        assertTrue(api.hasEnoughFunds(player, amount(120), "coins"))
        assertFalse(api.hasEnoughFunds(player, amount(121), "coins"))
        api.setBalance(player, amount(7), "gems")
        // The restart reads balances.json. The old api still works because the balances sit in the
        // shared Blanketconfig object.
        assertEquals(amount(120), TestMod.restart().getBalance(player, "coins"))
        assertTrue(api.resetBalance(player, "coins"))
        assertEquals(amount(100), api.getBalance(player, "coins"))
        assertFalse(api.resetBalance(player, "nothing"))
        // Resetting coins left gems at the 7 it was set to.
        assertEquals(amount(7), api.getBalance(player, "gems"))
    }

    @Test
    fun `a transfer moves funds, and changes neither balance when the sender is short`() {
        // 100 minus 40 leaves 60 and the other player gets 140. Sending 61 is then refused and
        // leaves both as they are.
        assertTrue(api.transfer(player, other, amount(40), "coins"))
        assertFalse(api.transfer(player, other, amount(61), "coins"))
        assertEquals(amount(60), api.getBalance(player, "coins"))
        assertEquals(amount(140), api.getBalance(other, "coins"))
    }

    @Test
    fun `a conditional transaction charges only when the condition holds`() {
        // At 100, the strict condition fails and nothing is charged. The inclusive one charges 10.
        assertFalse(api.conditionalTransaction(player, amount(10), "coins") { it > amount(100) })
        assertTrue(api.conditionalTransaction(player, amount(10), "coins") { it >= amount(100) })
        assertEquals(amount(90), api.getBalance(player, "coins"))
    }

    @Test
    fun `listeners hear balance and currency changes until removed`() {
        val heard = mutableListOf<String>()
        val listener = object : EconomyEventListener {
            override fun onBalanceChanged(playerId: UUID, currencyType: String, newBalance: BigDecimal) { heard += "$currencyType=$newBalance" }
            override fun onCurrencyAdded(currencyConfig: Blanketconfig.EconomyConfig) { heard += "+${currencyConfig.currencyType}" }
            override fun onCurrencyRemoved(currencyType: String) { heard += "-$currencyType" }
            override fun onCurrencyModified(currencyConfig: Blanketconfig.EconomyConfig) { heard += "~${currencyConfig.symbol}" }
        }
        api.addEventListener(listener)
        // 100 plus 5 is heard as coins=105.
        api.addBalance(player, amount(5), "coins")
        // The name "Ruby" gives the key ruby that the following calls use.
        api.createCurrency("Ruby", "", "minecraft:paper", 3, amount(1), "R", false)
        api.modifyCurrency("ruby", api.getCurrencyList().last().copy(symbol = "r"))
        api.deleteCurrency("ruby")
        api.removeEventListener(listener)
        // This change comes after the removal and must not be heard.
        api.addBalance(player, amount(5), "coins")
        assertEquals(listOf("coins=105", "+ruby", "~r", "-ruby"), heard)
    }

    @Test
    fun `the history holds a player's transactions, oldest first`() {
        api.logTransaction(player, "coins", amount(5), "trade")
        // This entry belongs to the other player and is filtered out.
        api.logTransaction(other, "coins", amount(6), "trade")
        api.logTransaction(player, "gems", amount(7), "purchase")
        assertEquals(listOf("trade", "purchase"), api.getTransactionHistory(player).map { it.type })
    }

    @Test
    fun `a batch applies every entry, or none when one cannot be applied`() {
        // A positive value credits and a negative one debits.
        fun entry(playerId: UUID, value: Int, currencyType: String = "coins") = Transaction(playerId, currencyType, amount(value), "batch", 0)
        // 100 plus 20 is 120 and 100 minus 30 is 70, so both entries pass.
        assertTrue(api.processBatchTransactions(listOf(entry(player, 20), entry(other, -30))))
        // 70 minus 71 is -1, so the whole batch is refused and the player's +5 is not applied
        // either.
        assertFalse(api.processBatchTransactions(listOf(entry(player, 5), entry(other, -71))))
        assertFalse(api.processBatchTransactions(listOf(entry(player, 5), entry(other, 1, "nothing"))))
        // Both balances are still those left by the first batch.
        assertEquals(amount(120), api.getBalance(player, "coins"))
        assertEquals(amount(70), api.getBalance(other, "coins"))
    }

    @Test
    fun `currencies are created, modified and deleted in the saved config`() {
        // Stripping "&a" gives ruby_shards. Being primary, it takes that role from coins.
        assertTrue(api.createCurrency("&aRuby Shards", "Shiny", "minecraft:paper", 3, amount(5), "R", true))
        // After stripping, this name gives the same key, so it is refused.
        assertFalse(api.createCurrency("Ruby Shards", "Again", "minecraft:paper", 4, amount(0), "S", false))
        val ruby = api.getCurrencyList().last()
        assertTrue(api.modifyCurrency("ruby_shards", ruby.copy(symbol = "RS")))
        assertFalse(api.modifyCurrency("nothing", ruby))
        assertTrue(api.deleteCurrency("gems"))
        // gems is already gone, so nothing is removed and the call returns false.
        assertFalse(api.deleteCurrency("gems"))

        val restarted = TestMod.restart()
        assertEquals(listOf("coins", "ruby_shards"), restarted.getCurrencyList().map { it.currencyType })
        assertEquals("ruby_shards", restarted.getPrimaryCurrency()?.currencyType)
        assertEquals("RS", restarted.getCurrencySymbol("ruby_shards"))
        // gems no longer exists, so the primary currency ruby_shards stands in. An existing type
        // is returned as it is.
        assertEquals("ruby_shards", restarted.getCurrencyTypeOrFallback("gems"))
        assertEquals("coins", restarted.getCurrencyTypeOrFallback("coins"))
        // No balance was stored for ruby_shards, so its balanceStart of 5 is the answer.
        assertEquals(amount(5), restarted.getBalance(player, "ruby_shards"))
    }

    @Test
    fun `migrating without a connected database answers false`() {
        // The default config leaves databaseSave off, so both directions find no adapter.
        assertFalse(api.migrateData(true))
        assertFalse(api.migrateData(false))
    }
}

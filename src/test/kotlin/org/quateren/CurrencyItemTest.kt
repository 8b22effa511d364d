/*
 * Checks the currency-item methods against a mod started by TestMod with a fresh default config.
 * Two players are online and a random id is never online. Items are built by a helper from an
 * item, custom model data and a count. The tests read inventories directly to check how items were
 * given and taken.
 */
package org.quateren

import java.util.UUID
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_9280
import net.minecraft.class_9334
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.quateren.api.InventoryAction

class CurrencyItemTest {
    /**
     * JUnit builds a new instance for each test, so every test starts from a rewritten default
     * config.
     */
    private val api = TestMod.start()
    private val alice = TestMod.alice.method_5667()
    private val bob = TestMod.bob.method_5667()
    /**
     * A random id that no server player has, standing for an offline player.
     */
    private val offline = UUID.randomUUID()

    init {
        // The players are shared objects in TestMod, so their inventories are emptied to keep one
        // test's items out of the next.
        TestMod.alice.method_31548().method_5448()
        TestMod.bob.method_31548().method_5448()
    }

    /** The default config's coins are gold ingots with custom model data 1. */
    private fun item(item: class_1792 = class_1802.field_8695, modelData: Int? = 1, count: Int = 1) = class_1799(item, count).also {
        // With modelData null, the stack carries no custom model data, which getCurrencyItemType
        // must reject.
        if (modelData != null) it.method_57379(class_9334.field_49637, class_9280(modelData))
    }

    @Test
    fun `manageInventory adds a stack and removes it across stacks, taking nothing when short`() {
        val inventory = TestMod.alice.method_31548()
        assertTrue(api.manageInventory(alice, item(count = 40), InventoryAction.ADD))
        // Slots 20 and 21 are filled directly. Only slot 20 matches the default item, so 80
        // matching items are held in all.
        inventory.method_5447(20, item(count = 40))
        inventory.method_5447(21, item(modelData = 2, count = 40))
        // 81 is more than the 80 matching items, so nothing is taken.
        assertFalse(api.manageInventory(alice, item(count = 81), InventoryAction.REMOVE))
        assertTrue(api.manageInventory(alice, item(count = 80), InventoryAction.REMOVE))
        assertEquals(0, api.getCurrencyItemBalance(alice, item()))
        // The stack with custom model data 2 was never counted or touched.
        assertEquals(40, api.getCurrencyItemBalance(alice, item(modelData = 2)))
        assertFalse(api.manageInventory(offline, item(), InventoryAction.ADD))
    }

    @Test
    fun `currency items are given, counted and taken`() {
        assertTrue(api.addCurrencyItem(alice, item(), 100))
        // 100 items do not fit in one stack, so slot 0 holds 64 and the other 36 go elsewhere.
        assertEquals(64, TestMod.alice.method_31548().method_5438(0).method_7947())
        assertEquals(100, api.getCurrencyItemBalance(alice, item()))
        assertTrue(api.hasEnoughCurrencyItems(alice, item(), 100))
        assertFalse(api.hasEnoughCurrencyItems(alice, item(), 101))
        assertFalse(api.removeCurrencyItem(alice, item(), 101))
        // 101 was refused with all 100 kept, so taking 70 leaves 30.
        assertTrue(api.removeCurrencyItem(alice, item(), 70))
        assertEquals(30, api.getCurrencyItemBalance(alice, item()))
        assertFalse(api.addCurrencyItem(offline, item(), 1))
        assertEquals(0, api.getCurrencyItemBalance(offline, item()))
        // An offline player fails even a request for zero.
        assertFalse(api.hasEnoughCurrencyItems(offline, item(), 0))
    }

    @Test
    fun `currency items move between online players, and not when the sender is short or one is offline`() {
        api.addCurrencyItem(alice, item(), 10)
        assertTrue(api.transferCurrencyItem(alice, bob, item(), 4))
        // After 4 moved, 6 remain, so 7 is refused.
        assertFalse(api.transferCurrencyItem(alice, bob, item(), 7))
        // The offline receiver is caught before anything leaves alice; the final count of 6
        // confirms this.
        assertFalse(api.transferCurrencyItem(alice, offline, item(), 1))
        assertFalse(api.transferCurrencyItem(offline, bob, item(), 1))
        assertEquals(6, api.getCurrencyItemBalance(alice, item()))
        assertEquals(4, api.getCurrencyItemBalance(bob, item()))
    }

    @Test
    fun `a currency item's type comes from its material and custom model data`() {
        assertEquals("coins", api.getCurrencyItemType(item()))
        // Each currency needs both its material and its customModelData. The swapped pairs below
        // match neither.
        assertEquals("gems", api.getCurrencyItemType(item(class_1802.field_8407, 2)))
        assertNull(api.getCurrencyItemType(item(modelData = 2)))
        assertNull(api.getCurrencyItemType(item(modelData = null)))
        assertNull(api.getCurrencyItemType(item(class_1802.field_8407, 1)))
    }
}

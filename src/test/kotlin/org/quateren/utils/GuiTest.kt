/*
 * Checks openGui against the stubbed player and screen classes. Each test opens a chest titled
 * Shop whose items are one gold stack for slot 4 and the same stack for slot 27, then works the
 * handler left in player.field_7512. The interaction object appends each click and close to heard,
 * so tests can assert which callbacks ran and in what order.
 */
package org.quateren.utils

import java.util.UUID
import net.minecraft.class_1713
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3917
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GuiTest {
    private val player = class_3222(UUID.randomUUID(), "Alice")
    private val heard = mutableListOf<String>()
    private val interaction = object : GuiInteraction {
        override fun onItemClick(slot: Int, player: class_3222) { heard += "click $slot ${player.method_5477().getString()}" }
        override fun onGuiClose(player: class_3222) { heard += "close" }
    }
    private val gold = class_1799(class_1802.field_8695, 5)

    private fun open(size: Int = 27) =
        openGui(player, class_2561.method_43470("Shop"), listOf(GuiItem(gold, 4), GuiItem(gold, 27)), size, class_3917.field_17326, interaction)

    @Test
    fun `a GUI opens with its items in their slots, and only in whole rows of nine`() {
        // Ten is not a whole number of nine-slot rows, so opening must throw and leave no handler
        // open.
        assertThrows(IllegalArgumentException::class.java) { open(10) }
        assertNull(player.field_7512)
        open()
        val slots = player.field_7512.field_7761
        assertEquals(27 + 36, slots.size)
        assertSame(gold, slots[4].method_7677())
        // The GuiItem for slot 27 lies outside the 27 GUI slots, so only slot 4 may hold anything.
        assertTrue((0 until 27).all { it == 4 || !slots[it].method_7681() })
        assertTrue(slots.drop(27).none { it.method_7681() })
    }

    @Test
    fun `a click on a GUI slot and the close reach the callbacks, and the item stays`() {
        open()
        val handler = player.field_7512
        handler.method_7593(4, 0, class_1713.field_7790, player)
        handler.method_7595(player)
        assertEquals(listOf("click 4 Alice", "close"), heard)
        // Same instance: the click must neither take nor replace the shown stack.
        assertSame(gold, handler.field_7761[4].method_7677())
    }

    @Test
    fun `a shift-click on the player's stack leaves it in the player's inventory, not in the GUI`() {
        player.method_31548().method_5447(0, class_1799(class_1802.field_8407, 3))
        open()
        val handler = player.field_7512
        // Index 54 is expected to be inventory slot 0. The 27 GUI slots come first, then main
        // slots 9-35 at 27-53, then the hotbar.
        handler.method_7593(27 + 27, 0, class_1713.field_7794, player)
        assertTrue(handler.field_7761[0].method_7677().method_7960())
        assertEquals(3, player.method_31548().method_5438(0).method_7947())
        // A shift-click on a player slot must not reach onItemClick.
        assertTrue(heard.isEmpty())
    }
}

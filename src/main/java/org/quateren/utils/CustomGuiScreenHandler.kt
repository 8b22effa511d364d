package org.quateren.utils

import net.minecraft.class_1263
import net.minecraft.class_1657
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1713
import net.minecraft.class_1735
import net.minecraft.class_1799
import net.minecraft.class_3222
import net.minecraft.class_3917

/**
 * GUI slots are added first at indices 0 until inventorySize, then 27 main-inventory slots, then 9
 * hotbar slots. The index checks in method_7601 and method_7593 rely on this order.
 */
class CustomGuiScreenHandler(
    syncId: Int,
    playerInventory: class_1661, // Player's inventory, not null
    private val guiItems: List<GuiItem>, // Items, can be empty
    private val inventorySize: Int, // Can be 0
    screenHandlerType: class_3917<*>, // Screen handler type, not null
    private val interaction: GuiInteraction // Interaction callbacks, not null
) : class_1703(screenHandlerType, syncId) {

    // Custom inventory to hold GUI items
    private val guiInventory: class_1263 = object : class_1263 {
        // items must be declared above the init block so the array exists when that block fills
        // it.
        private val items = Array(inventorySize) { class_1799.field_8037 }

        init {
            // Initialize the inventory with GUI items at specific slots
            for (item in guiItems) {
                // Entries whose slot is outside 0 until inventorySize are skipped. A later entry
                // for the same slot overwrites an earlier one.
                if (item.slot in 0 until inventorySize) {
                    items[item.slot] = item.itemStack
                }
            }
        }

        override fun method_5448() {
            items.fill(class_1799.field_8037)
        }

        override fun method_5439(): Int = items.size
        // With inventorySize 0 the inventory always reports empty.
        override fun method_5442(): Boolean = items.all { it.method_7960() }

        override fun method_5438(slot: Int): class_1799 = items[slot]

        override fun method_5434(slot: Int, amount: Int): class_1799 {
            val stack = method_5438(slot)
            // When amount covers the whole stack, the slot is emptied and the original stack is
            // returned unsplit.
            return if (stack.method_7947() <= amount) {
                method_5441(slot)
            } else {
                val splitStack = stack.method_7971(amount)
                items[slot] = stack
                splitStack
            }
        }

        override fun method_5441(slot: Int): class_1799 {
            val stack = method_5438(slot)
            items[slot] = class_1799.field_8037
            return stack
        }

        override fun method_5447(slot: Int, stack: class_1799) {
            items[slot] = stack
        }

        override fun method_5431() {
        }

        override fun method_5443(player: class_1657?): Boolean = true
    }

    init {
        // Initialize slots
        initializeSlots(playerInventory)
    }

    private fun initializeSlots(playerInventory: class_1661) {
        // Add GUI slots
        for (slotIndex in 0 until inventorySize) {
            // Side inventory slots (size determined by inventorySize)
            this.method_7621(class_1735(guiInventory, slotIndex, getX(slotIndex), getY(slotIndex)))
        }

        // Player's main inventory slots
        for (i in 0 until 3) {
            for (j in 0 until 9) {
                // Main inventory uses player indices 9 to 35. For example, i=1, j=2 gives index 20
                // at (44, 102).
                this.method_7621(class_1735(playerInventory, j + i * 9 + 9, 8 + j * 18, 84 + i * 18))
            }
        }

        // Player's hotbar
        for (k in 0 until 9) {
            // Hotbar uses player indices 0 to 8 on a single row at y 142.
            this.method_7621(class_1735(playerInventory, k, 8 + k * 18, 142))
        }
    }

    override fun method_7597(player: class_1657?): Boolean = true

    override fun method_7601(player: class_1657, slotIndex: Int): class_1799 {
        var itemStack: class_1799 = class_1799.field_8037
        val slot = this.field_7761[slotIndex]

        if (slot.method_7681()) {
            val stackInSlot = slot.method_7677()
            itemStack = stackInSlot.method_7972()

            // Indices below inventorySize are GUI slots because those were added first.
            if (slotIndex < inventorySize) {
                // Move from GUI to player's inventory
                if (!method_7616(stackInSlot, inventorySize, this.field_7761.size, true)) {
                    return class_1799.field_8037
                }
            } else {
                // The player's own items stay put: GUI slots only fire callbacks, so a stack moved
                // into one could never be taken back.
                return class_1799.field_8037
            }

            if (stackInSlot.method_7960()) {
                slot.method_53512(class_1799.field_8037)
            } else {
                slot.method_7668()
            }
        }

        return itemStack
    }

    // Handle slot clicks
    override fun method_7593(slotIndex: Int, button: Int, actionType: class_1713?, player: class_1657?) {
        // Clicks on GUI slots from a class_3222 player only fire the callback and never reach the
        // superclass handling. Other slots and other player types take the default path.
        if (slotIndex in 0 until guiInventory.method_5439() && player is class_3222) {
            // Trigger the callback directly
            interaction.onItemClick(slotIndex, player)
        } else {
            super.method_7593(slotIndex, button, actionType, player)
        }
    }

    // Called when the GUI is closed
    override fun method_7595(player: class_1657?) {
        // The superclass close handling runs before the callback, and the callback fires only for
        // class_3222 players.
        super.method_7595(player)
        if (player is class_3222) {
            interaction.onGuiClose(player)
        }
    }

    /**
     * GUI slots fill rows of nine, 18 apart. For example, slot 10 lands at x 26 and, through getY,
     * y 18.
     */
    private fun getX(slotIndex: Int): Int {
        // Customize the x position of each slot
        return 8 + (slotIndex % 9) * 18
    }

    private fun getY(slotIndex: Int): Int {
        // Customize the y position of each slot
        return 18 * (slotIndex / 9)
    }
}

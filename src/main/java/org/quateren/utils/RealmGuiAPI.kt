/*
 * Checks the requested slot count, wraps the GUI settings in a CustomGuiScreenHandlerFactory, and
 * passes what the factory creates for this player to the player's method_17355.
 */
package org.quateren.utils

import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3917

/**
 * An api for easily crafting GUI's for BlanketRealms.
 */

fun openGui(
    player: class_3222,
    title: class_2561,
    guiItems: List<GuiItem>,
    inventorySize: Int,
    screenHandlerType: class_3917<*>,
    interaction: GuiInteraction
) {
    // Only whole rows of nine, one to six rows, pass: 27 is accepted, 50 fails the multiple-of-9
    // test, and 63 fails the range.
    if (!(inventorySize in 9..54 && inventorySize % 9 == 0)) {
        throw IllegalArgumentException("Inventory size must be between 9 and 54 and a multiple of 9.")
    }
    val screenHandlerFactory = CustomGuiScreenHandlerFactory(
        title,
        guiItems,
        inventorySize,
        screenHandlerType,
        interaction
    )
    player.method_17355(screenHandlerFactory.create(player))
}

package org.quateren.utils

import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3917
import net.minecraft.class_747

class CustomGuiScreenHandlerFactory(
    private val title: class_2561, // GUI title, not null
    private val guiItems: List<GuiItem>, // Items to be displayed, can be empty
    private val inventorySize: Int, // Inventory size, can be 0
    private val screenHandlerType: class_3917<*>, // Screen handler type, not null
    private val interaction: GuiInteraction // Interaction callbacks, not null
) {
    /**
     * player is unused. Every handler built from one factory shares the same guiItems and
     * interaction.
     */
    fun create(player: class_3222): class_747 {
        return class_747({ syncId, inv, _ ->
            CustomGuiScreenHandler(
                syncId,
                inv!!,
                guiItems,
                inventorySize,
                screenHandlerType,
                interaction
            )
        }, title)
    }
}

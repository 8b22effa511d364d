/*
 * Callbacks the GUI fires for clicks on its slots and closing.
 */
package org.quateren.utils

import net.minecraft.class_3222

interface GuiInteraction {
    fun onItemClick(slot: Int, player: class_3222)
    fun onGuiClose(player: class_3222)
}

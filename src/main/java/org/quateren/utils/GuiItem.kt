/*
 * Places a stack at a GUI slot; out-of-range slots are skipped.
 */
package org.quateren.utils

import net.minecraft.class_1799

data class GuiItem(
    val itemStack: class_1799,
    val slot: Int,
    val id: String? = null // Optional identifier
)

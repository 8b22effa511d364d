/*
 * Tells manageInventory whether to add or remove the given item stack.
 */
package org.quateren.api

enum class InventoryAction {
    ADD, REMOVE
}

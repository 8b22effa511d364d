package net.minecraft;

/** Stand-in for Minecraft's ComponentType (intermediary class_9331), the key of an item stack's component. */
public final class class_9331<T> {
}

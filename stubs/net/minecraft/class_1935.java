package net.minecraft;

/** Stand-in for Minecraft's ItemConvertible (intermediary class_1935), what an item stack is made of. */
public interface class_1935 {
}

package net.minecraft;

/** Stand-in for Minecraft's Items (intermediary class_1802): the items the mod and its tests name. */
public final class class_1802 {
    public static final class_1792 field_8407 = new class_1792();
    public static final class_1792 field_8695 = new class_1792();
}

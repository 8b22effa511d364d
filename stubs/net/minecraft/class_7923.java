package net.minecraft;

/** Stand-in for Minecraft's Registries (intermediary class_7923), holding the items of class_1802. */
public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>();

    static {
        field_41178.entries.put(class_2960.method_60655("minecraft", "paper"), class_1802.field_8407);
        field_41178.entries.put(class_2960.method_60655("minecraft", "gold_ingot"), class_1802.field_8695);
    }
}

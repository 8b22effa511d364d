package net.minecraft;

import java.util.OptionalInt;
import java.util.UUID;

/** Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a named player with an inventory. */
public abstract class class_1657 {
    private final UUID uuid;
    private final class_2561 name;
    private final class_1661 inventory = new class_1661();
    private int nextSyncId;
    /**
     * Null until a screen opens, unlike Minecraft's inventory handler.
     */
    public class_1703 field_7512;

    protected class_1657(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = class_2561.method_43470(name);
    }

    public UUID method_5667() { return uuid; }

    public class_2561 method_5477() { return name; }

    public class_1661 method_31548() { return inventory; }

    /** Opens a screen as the host does: the factory builds the handler, which becomes the open one. */
    public OptionalInt method_17355(class_3908 factory) {
        int syncId = ++nextSyncId;
        field_7512 = factory.createMenu(syncId, inventory, this);
        return OptionalInt.of(syncId);
    }
}

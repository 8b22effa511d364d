package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Minecraft's ScreenHandler (intermediary class_1703): the slots of an open screen. */
public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();

    /**
     * Type and syncId are dropped, unlike Minecraft, which keeps them.
     */
    protected class_1703(class_3917<?> type, int syncId) { }

    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    public abstract boolean method_7597(class_1657 player);

    public abstract class_1799 method_7601(class_1657 player, int index);

    /** Moves the stack into slots start until end; true when any of it moved. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        int before = stack.method_7947();
        List<class_1735> slots = new ArrayList<>(field_7761.subList(start, end));
        if (fromLast) Collections.reverse(slots);
        spread(stack, slots);
        return stack.method_7947() < before;
    }

    /** A shift-click (QUICK_MOVE) goes through method_7601; this stand-in has no cursor for other clicks. */
    public void method_7593(int index, int button, class_1713 action, class_1657 player) {
        if (action == class_1713.field_7794) method_7601(player, index);
    }

    /**
     * Does nothing here; Minecraft's onClosed returns the cursor stack to the player.
     */
    public void method_7595(class_1657 player) { }

    /** First onto like stacks up to their max count, then into empty slots, in the slots' order. */
    static void spread(class_1799 stack, List<class_1735> slots) {
        for (boolean merging : new boolean[] {true, false}) {
            for (class_1735 slot : slots) {
                class_1799 here = slot.method_7677();
                if (stack.method_7960()) return;
                if (merging && !here.method_7960() && class_1799.method_31577(here, stack)) {
                    int moved = Math.max(0, Math.min(stack.method_7947(), here.method_7914() - here.method_7947()));
                    here.method_7933(moved);
                    stack.method_7934(moved);
                    slot.method_7668();
                } else if (!merging && here.method_7960()) {
                    slot.method_53512(stack.method_7971(stack.method_7914()));
                    slot.method_7668();
                }
            }
        }
    }
}

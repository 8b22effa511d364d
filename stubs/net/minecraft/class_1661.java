package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for Minecraft's PlayerInventory (intermediary class_1661): slots 0-8 hotbar, 9-35 main. */
public class class_1661 implements class_1263 {
    /**
     * Only 36 slots; Minecraft's player inventory also has armor and offhand.
     */
    private final class_1799[] stacks = new class_1799[36];

    public class_1661() { method_5448(); }

    /** Merges into like stacks up to their max count, then fills empty slots; true when all of it went in. */
    public boolean method_7394(class_1799 stack) {
        List<class_1735> slots = new ArrayList<>();
        for (int i = 0; i < stacks.length; i++) slots.add(new class_1735(this, i, 0, 0));
        class_1703.spread(stack, slots);
        return stack.method_7960();
    }

    @Override public void method_5448() { Arrays.fill(stacks, class_1799.field_8037); }

    @Override public int method_5439() { return stacks.length; }

    @Override public boolean method_5442() { return Arrays.stream(stacks).allMatch(class_1799::method_7960); }

    @Override public class_1799 method_5438(int slot) { return stacks[slot]; }

    @Override public class_1799 method_5434(int slot, int amount) { return stacks[slot].method_7971(amount); }

    @Override public class_1799 method_5441(int slot) {
        class_1799 stack = stacks[slot];
        stacks[slot] = class_1799.field_8037;
        return stack;
    }

    @Override public void method_5447(int slot, class_1799 stack) { stacks[slot] = stack; }

    @Override public void method_5431() { }

    @Override public boolean method_5443(class_1657 player) { return true; }
}

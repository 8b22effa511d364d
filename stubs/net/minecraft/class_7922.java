package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): entries by identifier. */
public final class class_7922<T> {
    final Map<class_2960, T> entries = new HashMap<>();

    /**
     * Unknown ids give null here; Minecraft's defaulted registry gives its default.
     */
    public T method_10223(class_2960 id) { return entries.get(id); }
}

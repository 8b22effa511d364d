package net.minecraft;

/** Stand-in for Minecraft's Identifier (intermediary class_2960): a namespace and a path. */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    /** "ns:path"; an id without a namespace is in "minecraft". */
    public static class_2960 method_60654(String id) {
        // Accepts any characters, unlike Minecraft, which throws on invalid ones.
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object other) { return other instanceof class_2960 && other.toString().equals(toString()); }

    @Override public int hashCode() { return toString().hashCode(); }
}

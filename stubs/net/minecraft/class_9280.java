package net.minecraft;

/** Stand-in for Minecraft's CustomModelDataComponent (intermediary class_9280), value comp_2382. */
public record class_9280(int comp_2382) {
}

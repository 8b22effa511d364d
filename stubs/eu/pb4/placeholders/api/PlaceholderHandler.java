package eu.pb4.placeholders.api;

/** Stand-in for the Placeholder API's handler: answers one placeholder for a context. */
@FunctionalInterface
public interface PlaceholderHandler {
    PlaceholderResult onPlaceholderRequest(PlaceholderContext ctx, String argument);
}

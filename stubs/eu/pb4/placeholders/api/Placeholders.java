package eu.pb4.placeholders.api;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/** Stand-in for the Placeholder API: registered handlers fill in %namespace:path% in texts. */
public final class Placeholders {
    private static final Map<class_2960, PlaceholderHandler> HANDLERS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([a-z0-9_.-]+:[a-z0-9_./-]+)%");

    public static void register(class_2960 id, PlaceholderHandler handler) { HANDLERS.put(id, handler); }

    /** Replaces each registered placeholder whose handler answers valid; the rest stay as written. */
    public static class_2561 parseText(class_2561 text, PlaceholderContext context) {
        Matcher matcher = PLACEHOLDER.matcher(text.getString());
        StringBuilder parsed = new StringBuilder();
        while (matcher.find()) {
            PlaceholderHandler handler = HANDLERS.get(class_2960.method_60654(matcher.group(1)));
            // Handlers here always get a null argument, and the pattern does not match a
            // placeholder with an argument after a space, so such a placeholder stays as written.
            // Placeholder API passes that argument to the handler.
            PlaceholderResult result = handler == null ? null : handler.onPlaceholderRequest(context, null);
            String replacement = result != null && result.isValid() ? result.string() : matcher.group();
            matcher.appendReplacement(parsed, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(parsed);
        return class_2561.method_43470(parsed.toString());
    }
}

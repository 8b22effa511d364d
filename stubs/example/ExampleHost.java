package example;

import com.google.gson.JsonParser;
import eu.pb4.placeholders.api.PlaceholderContext;
import eu.pb4.placeholders.api.Placeholders;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.quateren.Blanketconfig;
import org.quateren.utils.PlaceholderUtil;

/**
 * Example host, not part of the mod: does the loader's and the server's part. It starts the mod
 * from fabric.mod.json's entrypoints.main, starts a server holding the players named on the
 * command line, and prints each player's %beco:...% placeholders, with the config read from
 * config/quateren/config.json in the working directory.
 */
public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        var modJson = ExampleHost.class.getResourceAsStream("/fabric.mod.json");
        // Only the first entry of entrypoints.main is started, and it must be a plain class name.
        // Fabric Loader starts every listed main entry.
        String entrypoint = JsonParser.parseReader(new InputStreamReader(modJson, StandardCharsets.UTF_8))
            .getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(entrypoint).getDeclaredConstructor().newInstance()).onInitialize();

        List<class_3222> players = new ArrayList<>();
        for (String name : args) {
            players.add(new class_3222(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        }
        MinecraftServer server = new MinecraftServer(players.toArray(new class_3222[0]));
        // Only the started and stopping events fire here. Fabric API also fires starting and
        // stopped.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);

        List<String> placeholders = new ArrayList<>(List.of("player_name", "primary_currency"));
        for (Blanketconfig.EconomyConfig currency : Blanketconfig.INSTANCE.getConfig().getEconomy()) {
            String key = PlaceholderUtil.INSTANCE.formatCurrencyName(currency.getCurrencyType());
            placeholders.addAll(List.of(key + "_name", key + "_symbol", key + "_balance"));
        }
        for (class_3222 player : players) {
            for (String placeholder : placeholders) {
                class_2561 text = class_2561.method_43470("%beco:" + placeholder + "%");
                System.out.println(player.method_5477().getString() + "  " + text.getString() + " = "
                    + Placeholders.parseText(text, PlaceholderContext.of(player)).getString());
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }
}

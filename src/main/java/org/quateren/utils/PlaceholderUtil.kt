/*
 * Registers text placeholders in the "beco" namespace with the Placeholders API. Each configured
 * currency gets three (name, symbol, balance), keyed by formatCurrencyName of its type, and two
 * more are global (primary_currency, player_name). Balance placeholders look up the value each
 * time they are resolved, from local storage or the database adapter depending on config. A
 * context without a player resolves to an invalid result.
 */
package org.quateren.utils

import eu.pb4.placeholders.api.PlaceholderContext
import eu.pb4.placeholders.api.PlaceholderResult
import eu.pb4.placeholders.api.Placeholders
import net.minecraft.class_2561
import net.minecraft.class_2960
import org.quateren.Blanketconfig
import java.math.BigDecimal
import java.util.UUID

object PlaceholderUtil {

    fun registerPlaceholders() {
        // The currency list is read once, so only currencies present at registration get
        // placeholders.
        val config = Blanketconfig.getConfig()

        // Register placeholders for each currency
        config.economy.forEach { currency ->
            val currencyName = formatCurrencyName(currency.currencyType)

            // Register dynamic placeholders
            Placeholders.register(class_2960.method_60655("beco", "${currencyName}_name")) { _, _ ->
                PlaceholderResult.value(class_2561.method_43470(stripColorCodes(currency.name)))
            }

            Placeholders.register(class_2960.method_60655("beco", "${currencyName}_symbol")) { _, _ ->
                PlaceholderResult.value(class_2561.method_43470(currency.symbol))
            }

            // Captures this currency's type, so each key always reads its own currency.
            Placeholders.register(class_2960.method_60655("beco", "${currencyName}_balance")) { ctx, _ ->
                getPlayerBalance(ctx, currency.currencyType)
            }
        }

        // Register the primary currency placeholder
        Placeholders.register(class_2960.method_60655("beco", "primary_currency")) { ctx, _ ->
            getPrimaryCurrencyBalance(ctx)
        }

        Placeholders.register(class_2960.method_60655("beco", "player_name")) { ctx, _ ->
            getPlayerName(ctx)
        }
    }

    private fun getPlayerBalance(ctx: PlaceholderContext, currencyType: String): PlaceholderResult {
        val player = ctx.player() ?: return PlaceholderResult.invalid("No player found!")
        val uuid = player.method_5667()
        val balance = getBalanceForPlayer(uuid, currencyType)
        // Shown using BigDecimal.toString, for example 12.50 for a stored two-decimal value.
        return PlaceholderResult.value(class_2561.method_43470(balance.toString()))
    }

    private fun getPrimaryCurrencyBalance(ctx: PlaceholderContext): PlaceholderResult {
        val player = ctx.player() ?: return PlaceholderResult.invalid("No player found!")
        // Resolves the primary currency at lookup time rather than registration time.
        val primaryCurrency = Blanketconfig.getPrimaryCurrency()
            ?: return PlaceholderResult.invalid("No primary currency configured!")
        val uuid = player.method_5667()
        val balance = getBalanceForPlayer(uuid, primaryCurrency.currencyType)
        return PlaceholderResult.value(class_2561.method_43470(balance.toString()))
    }

    private fun getPlayerName(ctx: PlaceholderContext): PlaceholderResult {
        val player = ctx.player() ?: return PlaceholderResult.invalid("No player found!")
        return PlaceholderResult.value(class_2561.method_43470(player.method_5477().getString()))
    }

    private fun getBalanceForPlayer(playerId: UUID, currencyType: String): BigDecimal {
        val config = Blanketconfig.getConfig()
        // localSave is checked first and wins when both flags are set. With neither flag set,
        // every balance shows as zero.
        return when {
            config.localSave -> Blanketconfig.getBalance(playerId, currencyType)
            config.databaseSave -> {
                val adapter = DatabaseManager.getAdapter()
                // A missing adapter also yields zero.
                adapter?.getBalance(playerId, currencyType) ?: BigDecimal.ZERO
            }
            else -> BigDecimal.ZERO
        }
    }

    fun formatCurrencyName(currencyType: String): String {
        // Convert currency type to a safe placeholder key (e.g., "Gold Coins" -> "gold_coins")
        return currencyType.lowercase().replace(Regex("[^a-z0-9_-]"), "_")
    }

    fun stripColorCodes(text: String): String {
        // Removes a § or & followed by one lowercase code character from 0-9, a-f, k-o or r, for
        // example "&6Gold" -> "Gold". Uppercase codes such as "&A" are kept.
        return text.replace(Regex("§[0-9a-fk-or]|&[0-9a-fk-or]"), "")
    }
}

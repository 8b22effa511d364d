/*
 * Starts the mod from an empty config folder and checks two things: that config.json is written,
 * and how the beco placeholders render for a player and for a context without one.
 */
package org.quateren

import eu.pb4.placeholders.api.PlaceholderContext
import eu.pb4.placeholders.api.Placeholders
import java.io.File
import net.minecraft.class_2561
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModStartTest {
    /**
     * Mixes placeholders that need a player with ones that only need the config.
     */
    private val text = class_2561.method_43470(
        "%beco:player_name%: %beco:coins_balance%%beco:coins_symbol% %beco:coins_name%, %beco:primary_currency%, %beco:gems_balance% %beco:gems_name%"
    )

    @Test
    fun `the first start writes the default config and the placeholders resolve for a player`() {
        TestMod.start()
        assertTrue(File("config/quateren/config.json").exists())
        // The coins balance and the primary-currency placeholder both show coins' balanceStart of
        // 100. The "&6" and "&b" colour codes do not appear in the names.
        assertEquals(
            "Alice: 100$ Coins, 100, 0 Gems",
            Placeholders.parseText(text, PlaceholderContext.of(TestMod.alice)).getString()
        )
    }

    @Test
    fun `without a player the player's placeholders answer invalid and stay as written`() {
        TestMod.start()
        // The player-bound placeholders stay as written, while symbol and name still resolve from
        // the config.
        assertEquals(
            "%beco:player_name%: %beco:coins_balance%$ Coins, %beco:primary_currency%, %beco:gems_balance% Gems",
            Placeholders.parseText(text, PlaceholderContext.of(TestMod.server)).getString()
        )
    }
}

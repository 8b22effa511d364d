package org.quateren

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.math.BigDecimal
import java.util.UUID

/**
 * The mod's settings, kept as JSON in config/quateren/config.json, and the local balance store in
 * config/quateren/balances.json that holds balances while localSave is on.
 */
object Blanketconfig {
    /** The server balances go to while databaseSave is on; type is mysql, postgresql, sqlite or mongodb. */
    data class DatabaseConfig(
        val type: String = "sqlite",
        val host: String = "localhost",
        val port: Int = 3306,
        val databaseName: String = "economy.db",
        val username: String? = null,
        val password: String? = null
    )

    /**
     * One currency. currencyType is its key for balances, placeholders and items; a currency item
     * is a stack of material carrying customModelData.
     */
    data class EconomyConfig(
        val currencyType: String = "",
        val name: String = "",
        val lore: String = "",
        val material: String = "minecraft:paper",
        val customModelData: Int = 0,
        val balanceStart: BigDecimal = BigDecimal.ZERO,
        val symbol: String = "",
        val isPrimary: Boolean = false
    )

    /**
     * localSave is on by default. When both flags are on, EconomyAPIImpl reads and writes only the
     * local store.
     */
    data class Config(
        val economy: MutableList<EconomyConfig> = mutableListOf(),
        val localSave: Boolean = true,
        val databaseSave: Boolean = false,
        val database: DatabaseConfig = DatabaseConfig()
    )

    private val folder = File("config/quateren")
    private val configFile = File(folder, "config.json")
    private val balancesFile = File(folder, "balances.json")
    private val gson = GsonBuilder().setPrettyPrinting().serializeNulls().disableHtmlEscaping().create()
    /**
     * Null until the first load; getConfig loads on demand.
     */
    private var config: Config? = null
    /**
     * An in-memory copy of balances.json. Every setBalance writes the whole map back, so a later
     * load reads the same values.
     */
    private var balances = mutableMapOf<UUID, MutableMap<String, BigDecimal>>()

    /**
     * Reads the config and the local balances from disk. On the first start, when config.json is
     * missing, a default config with two currencies is written and used.
     */
    fun load(): Config {
        val firstStart = !configFile.exists()
        config = if (firstStart) defaultConfig() else configFile.reader().use { gson.fromJson(it, Config::class.java) }
        // Writing the default means later starts read it from disk and keep changes made through
        // save.
        if (firstStart) save()
        val balancesType = object : TypeToken<MutableMap<UUID, MutableMap<String, BigDecimal>>>() {}.type
        // A missing file gives an empty store, so every player reads each currency's balanceStart.
        balances = if (balancesFile.exists()) balancesFile.reader().use { gson.fromJson(it, balancesType) } else mutableMapOf()
        return getConfig()
    }

    fun getConfig(): Config = config ?: load()

    /**
     * Writes only the config; balances are written by setBalance.
     */
    fun save() = write(configFile, getConfig())

    /**
     * The first entry in list order marked primary; null when none is marked.
     */
    fun getPrimaryCurrency(): EconomyConfig? = getConfig().economy.find { it.isPrimary }

    fun getCurrency(currencyType: String): EconomyConfig? = getConfig().economy.find { it.currencyType == currencyType }

    /** The locally stored balance; a player with none stored has the currency's balanceStart. */
    fun getBalance(playerId: UUID, currencyType: String): BigDecimal =
        balances[playerId]?.get(currencyType) ?: getCurrency(currencyType)?.balanceStart ?: BigDecimal.ZERO

    /**
     * Rewrites all of balances.json on every call.
     */
    fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String) {
        balances.getOrPut(playerId) { mutableMapOf() }[currencyType] = balance
        write(balancesFile, balances)
    }

    /** Every locally stored balance, by player and currency type. */
    fun getAllBalances(): Map<UUID, Map<String, BigDecimal>> = balances

    /**
     * mkdirs lets the first write succeed before the folder exists; writeText replaces the whole
     * file.
     */
    private fun write(file: File, value: Any) {
        folder.mkdirs()
        file.writeText(gson.toJson(value))
    }

    /**
     * The tests and the placeholders rely on these defaults: coins is primary, starts at 100 with
     * symbol "$", and its items are gold ingots with model data 1; gems starts at 0 with model
     * data 2.
     */
    private fun defaultConfig() = Config(
        mutableListOf(
            EconomyConfig("coins", "&6Coins", "The server's main currency", "minecraft:gold_ingot", 1, BigDecimal(100), "$", true),
            EconomyConfig("gems", "&bGems", "A rare currency", "minecraft:paper", 2, BigDecimal.ZERO, "G", false)
        )
    )
}

/*
 * Runs the economy with databaseSave on against MariaDB, PostgreSQL, SQLite and an in-process
 * Mongo server. It checks that records are created, that balances come back after a restart, that
 * migration works in both directions, and how initialization fails. After each test the mod is
 * stopped, so DatabaseManager shuts its connection before the next start.
 */
package org.quateren.utils

import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import java.math.BigDecimal
import java.net.ServerSocket
import java.util.UUID
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.quateren.Blanketconfig
import org.quateren.Blanketconfig.DatabaseConfig
import org.quateren.TestMod

/** Runs against MariaDB and PostgreSQL on this machine, SQLite's file and a Mongo server started here. */
class DatabaseTest {
    /**
     * Local test-server credentials. The PostgreSQL config carries a null password.
     */
    private val mariadb = DatabaseConfig("mysql", "127.0.0.1", 3306, "test", "root", "")
    private val postgresql = DatabaseConfig("postgresql", "127.0.0.1", 5432, "test", "postgres", null)
    private val player = UUID.randomUUID()

    /**
     * coins starts at 100 and is primary. gems keeps the defaults, so it starts at zero.
     */
    private val currencies = listOf(Blanketconfig.EconomyConfig("coins", balanceStart = BigDecimal(100), isPrimary = true), Blanketconfig.EconomyConfig("gems"))

    /**
     * localSave is off unless asked for, so balances go to the database rather than the local
     * store.
     */
    private fun start(database: DatabaseConfig, localSave: Boolean = false) =
        TestMod.start(Blanketconfig.Config(currencies.toMutableList(), localSave, true, database))

    /**
     * The values are compared with compareTo because BigDecimal equals also compares scale, and a
     * database may return 75.50 for 75.5.
     */
    private fun assertSame(expected: String, actual: BigDecimal?) = assertEquals(0, BigDecimal(expected).compareTo(actual))

    @AfterEach
    fun stop() = TestMod.stop()

    @Test
    fun `balances go through each adapter and are read back after a restart`() {
        val mongo = MongoServer(MemoryBackend())
        // Binding picks a free port, which the Mongo config then uses.
        val address = mongo.bind()
        val mongodb = DatabaseConfig("mongodb", "127.0.0.1", address.port, "test")
        for (database in listOf(mariadb, postgresql, DatabaseConfig("sqlite", databaseName = "economy.db"), mongodb)) {
            val api = start(database)
            val adapter = DatabaseManager.getAdapter()!!
            // No record exists before the first read. The read itself creates one, as the next two
            // checks show.
            assertFalse(adapter.hasUserData(player, "coins"), database.type)
            assertSame("100", api.getBalance(player, "coins"))
            assertTrue(adapter.hasUserData(player, "coins"), database.type)
            api.setBalance(player, BigDecimal("50"), "coins")
            api.addBalance(player, BigDecimal("25.5"), "coins")
            // 50 plus 25.5 is read straight from the adapter, bypassing the API.
            assertSame("75.5", adapter.getAllBalances("coins")[player])
            // Stopping closes the connection, so the restart has to reconnect and read the value
            // back from the database.
            TestMod.stop()
            assertSame("75.5", TestMod.restart().getBalance(player, "coins"))
            TestMod.stop()
        }
        // Reserved characters in the credentials must not break the connection string.
        assertTrue(DatabaseManager.initialize(mongodb.copy(username = "a@b:c", password = "p/w@")))
        DatabaseManager.shutdown()
        mongo.shutdownNow()
    }

    @Test
    fun `migrateData copies local balances into the database and the database's into the local store`() {
        // With both flags set, localSave decides where the API reads and writes, while
        // databaseSave still connects the adapter that migration needs.
        val api = start(postgresql, localSave = true)
        val adapter = DatabaseManager.getAdapter()!!
        api.setBalance(player, BigDecimal("42"), "coins")
        assertTrue(api.migrateData(true))
        assertSame("42", adapter.getBalance(player, "coins"))

        val fromDatabase = UUID.randomUUID()
        // This balance exists only in the database, and migrateData(false) must bring it into the
        // local store.
        adapter.initializeUserData(fromDatabase, "gems")
        adapter.setBalance(fromDatabase, BigDecimal("7"), "gems")
        assertTrue(api.migrateData(false))
        assertSame("7", Blanketconfig.getBalance(fromDatabase, "gems"))
    }

    @Test
    fun `initialize refuses a missing config, an unknown type and a refused connection, and the mod still starts`() {
        assertFalse(DatabaseManager.initialize(null))
        assertFalse(DatabaseManager.initialize(mariadb.copy(type = "oracle")))
        assertNull(DatabaseManager.getAdapter())
        // Opening and closing a socket on port 0 yields a free port that nothing is listening on.
        val closedPort = ServerSocket(0).use { it.localPort }
        val api = start(mariadb.copy(port = closedPort))
        assertNull(DatabaseManager.getAdapter())
        assertFalse(api.migrateData(true))
        // With databaseSave on and no adapter, reads give zero rather than the coins balanceStart
        // of 100.
        assertSame("0", api.getBalance(player, "coins"))
    }
}

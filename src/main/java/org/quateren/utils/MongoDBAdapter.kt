/*
 * Keeps one balance per player and currency as documents in a MongoDB "balances" collection,
 * matched by playerId string and currencyType. connect must succeed first, since it sets the
 * client and database that every other method uses. Amounts are stored as doubles and read back
 * into BigDecimal through their decimal string.
 */
package org.quateren.utils

import com.mongodb.client.MongoClient
import com.mongodb.client.MongoClients
import com.mongodb.client.MongoDatabase
import org.quateren.Blanketconfig
import org.bson.Document
import java.math.BigDecimal
import java.net.URLEncoder
import java.util.UUID

class MongoDBAdapter(private val config: Blanketconfig.DatabaseConfig) : DatabaseAdapter {
    /**
     * Set only by connect; before that, disconnect hits the uninitialized property, catches the
     * exception and returns false.
     */
    private lateinit var client: MongoClient
    private lateinit var database: MongoDatabase

    override fun connect(): Boolean {
        return try {
            // Credentials go into the URI only when both username and password are non-null,
            // percent-encoded so that characters such as @ : / stay part of them.
            val connectionString = if (config.username != null && config.password != null) {
                // URLEncoder writes spaces as +, which a URI reads literally, so they become %20;
                // for example "a b@c" turns into "a%20b%40c".
                val encode = { value: String -> URLEncoder.encode(value, Charsets.UTF_8).replace("+", "%20") }
                "mongodb://${encode(config.username)}:${encode(config.password)}@${config.host}:${config.port}/${config.databaseName}"
            } else {
                "mongodb://${config.host}:${config.port}/${config.databaseName}"
            }
            
            client = MongoClients.create(connectionString)
            database = client.getDatabase(config.databaseName)
            
            // Initialize collections with schema validation
            initializeCollections()
            // Reached even when the validator could not be set, because initializeCollections
            // handles that failure itself.
            true
        } catch (e: Exception) {
            // The error is only printed, and DatabaseManager then drops this adapter.
            println("Failed to connect to MongoDB: ${e.message}")
            false
        }
    }

    override fun disconnect(): Boolean {
        return try {
            client.close()
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun getBalance(playerId: UUID, currencyType: String): BigDecimal {
        val collection = database.getCollection("balances")
        val document = collection.find(
            Document("playerId", playerId.toString())
                .append("currencyType", currencyType)
        ).first()
        
        // A missing document gives ZERO; the double passes through its shortest decimal string, so
        // 0.1 becomes BigDecimal 0.1, not the binary value's long expansion.
        return document?.getDouble("balance")?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO
    }

    override fun setBalance(playerId: UUID, balance: BigDecimal, currencyType: String) {
        val collection = database.getCollection("balances")
        val filter = Document("playerId", playerId.toString())
            .append("currencyType", currencyType)
        // Digits beyond double precision are lost, e.g. 0.12345678901234567890 is stored as
        // 0.12345678901234568.
        val update = Document("\$set", Document("balance", balance.toDouble()))
        
        // Without upsert this changes nothing when no document matches, so the record has to exist
        // first, as initializeUserData creates it.
        collection.updateOne(filter, update)
    }

    override fun initializeUserData(playerId: UUID, currencyType: String) {
        val collection = database.getCollection("balances")
        val existingUser = collection.find(
            Document("playerId", playerId.toString())
                .append("currencyType", currencyType)
        ).first()
        
        // Inserting only when the pair is absent leaves an existing balance untouched on repeated
        // calls.
        if (existingUser == null) {
            val document = Document()
                .append("playerId", playerId.toString())
                .append("currencyType", currencyType)
                .append("balance", BigDecimal.ZERO.toDouble())
            collection.insertOne(document)
        }
    }

    override fun hasUserData(playerId: UUID, currencyType: String): Boolean {
        val collection = database.getCollection("balances")
        return collection.find(
            Document("playerId", playerId.toString())
                .append("currencyType", currencyType)
        ).first() != null
    }

    override fun getAllBalances(currencyType: String): Map<UUID, BigDecimal> {
        val result = mutableMapOf<UUID, BigDecimal>()
        val collection = database.getCollection("balances")
        val documents = collection.find(Document("currencyType", currencyType))
        
        for (document in documents) {
            // If several documents share a playerId for this currency, the last one read wins in
            // the map.
            val uuid = UUID.fromString(document.getString("playerId"))
            val balance = BigDecimal(document.getDouble("balance").toString())
            result[uuid] = balance
        }
        
        return result
    }

    private fun initializeCollections() {
        // getCollection does not create the collection on the server; MongoDB creates it on first
        // insert, so collMod can fail on a fresh database.
        database.getCollection("balances")
        
        // Define schema for balances collection
        val balancesSchema = Document("\$jsonSchema", Document()
            .append("bsonType", "object")
            .append("required", listOf("playerId", "currencyType", "balance"))
            .append("properties", Document()
                .append("playerId", Document("bsonType", "string"))
                .append("currencyType", Document("bsonType", "string"))
                .append("balance", Document("bsonType", "double"))
            )
        )

        // Apply schema validation if collection exists
        try {
            // collMod changes an existing collection; moderate level checks inserts and updates to
            // documents that already pass, and the required fields match what initializeUserData
            // inserts.
            val command = Document("collMod", "balances")
                .append("validator", balancesSchema)
                .append("validationLevel", "moderate")
            
            database.runCommand(command)
        } catch (e: Exception) {
            // The failure is only logged and connect still returns true.
            println("Failed to set collection validator: ${e.message}")
        }
    }
}

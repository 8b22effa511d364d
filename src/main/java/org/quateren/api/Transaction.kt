/*
 * Economy transaction record returned by getTransactionHistory and accepted by
 * processBatchTransactions.
 */
package org.quateren.api

import java.math.BigDecimal
import java.util.UUID

data class Transaction(
    val playerId: UUID,
    val currencyType: String,
    val amount: BigDecimal,
    val type: String,
    val timestamp: Long
)

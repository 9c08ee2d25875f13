package com.evdanex.pexo.data.local

/** A request to receive a payment. */
data class ReceiveRequest(
    val id: String,
    val amount: Int,
    val method: String,
    val trxId: String,
    val fromNumber: String,
    val screenshotPath: String,
    val status: String,
    val createdAt: Long
)

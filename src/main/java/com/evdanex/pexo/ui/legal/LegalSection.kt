package com.evdanex.pexo.ui.legal

/**
 * Each section pairs its title and body in two languages by the En and Bn suffixes. It is private,
 * so only this file can build one.
 */
internal data class LegalSection(
    val titleEn: String,
    val titleBn: String,
    val bodyEn: String,
    val bodyBn: String
)

package com.evdanex.pexo.ui.legal

/** Which legal document to show. */
enum class LegalKind { Terms, Privacy }

/*
 * Lists the two logo styles, Header and Default, that PexoLogo accepts.
 */
package com.evdanex.pexo.ui.components

@Suppress("Unused")
enum class PexoLogoStyle { Header, Default }

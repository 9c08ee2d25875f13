/*
 * Three kinds, All, In and Out, whose declaration order sets their ordinals.
 */
package com.evdanex.pexo.ui.wallet

internal enum class HistoryKind { All, In, Out }

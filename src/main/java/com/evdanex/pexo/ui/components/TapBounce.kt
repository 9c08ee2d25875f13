/*
 * Pairs a Float scale with a no-argument play callback, visible only within the module.
 */
package com.evdanex.pexo.ui.components

internal class TapBounce(val scale: Float, val play: () -> Unit)

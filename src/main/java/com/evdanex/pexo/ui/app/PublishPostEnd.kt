/*
 * Clears the view model's publishing flag, leaving the composer and loaded posts unchanged.
 */
package com.evdanex.pexo.ui.app

internal fun PexoAppViewModel.publishPostEnd() {
    isPublishingPost = false
}

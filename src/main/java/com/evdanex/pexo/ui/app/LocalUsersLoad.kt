package com.evdanex.pexo.ui.app

import com.evdanex.pexo.data.model.AppUser

// Reads the locally stored user directory.
internal fun PexoAppViewModel.localUsersLoad(): List<AppUser> =
    accountStore.directory()

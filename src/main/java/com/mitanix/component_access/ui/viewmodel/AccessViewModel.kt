package com.mitanix.component_access.ui.viewmodel

import repository.AppStateRepository
import com.mitanix.component_access.data.repository.AccessMessageRepository

/**
 * Default methods implemented by all AccessViewModel instances.
 */
interface AccessViewModel {

    /**
     * The repository for managing access messages.
     */
    val accessMessageRepository: AccessMessageRepository

    /**
     * The shared [AppStateRepository] instance.
     */
    val appStateRepository: AppStateRepository

    /**
     * Called to determine if there are any access messages.
     */
    fun hasAccessMessages(): Boolean {
        // Delegates to the repository so every access view model gives the same answer.
        return accessMessageRepository.hasMessages()
    }

    /**
     * Called to set a permission state for the [permissionName] to [granted].
     */
    fun setPermission(permissionName: String, granted: Boolean) {
        // Pushes the name-to-granted pair into the shared permission state.
        appStateRepository.permissionState().postValue(permissionName to granted)
    }
}

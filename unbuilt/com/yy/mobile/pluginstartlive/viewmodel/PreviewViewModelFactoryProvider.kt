/*
 * Builds a PreviewViewModelFactory supplied with the preview repository from RepositoryRegistry.
 */
package com.yy.mobile.pluginstartlive.viewmodel

import com.yy.mobile.pluginstartlive.repository.RepositoryRegistry

object PreviewViewModelFactoryProvider {
    /**
     * Each call creates a new factory, fetching the repository at call time.
     */
    fun createPreviewViewModelFactory(): PreviewViewModelFactory {
        return PreviewViewModelFactory(
            RepositoryRegistry.getPreviewRepository()
        )
    }
}

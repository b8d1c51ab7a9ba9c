/*
 * Builds a PreviewViewModelFactory from the repository of the shared LiveRepository instance,
 * making a new factory on each call.
 */
package com.yy.mobile.pluginstartlive.viewmodel

import com.yy.mobile.pluginstartlive.repository.LiveRepository

object PreviewViewModelFactoryHolder {

    fun createViewModelFactory(): PreviewViewModelFactory {
        return PreviewViewModelFactory(LiveRepository.instance.repository())
    }
}

/*
 * Gives ViewModelProvider a factory that builds each PreviewViewModel around the one
 * PreviewRepository supplied at construction.
 */
package com.yy.mobile.pluginstartlive.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.yy.mobile.pluginstartlive.repository.PreviewRepository

/**
 * 创建预览ViewModel使用的Factory
 */
class PreviewViewModelFactory(private val repository: PreviewRepository) : ViewModelProvider.NewInstanceFactory() {
  /**
   * Ignores modelClass: each call builds a new PreviewViewModel sharing the same repository and
   * casts it to T.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T  = PreviewViewModel(repository) as T
}

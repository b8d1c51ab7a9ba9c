package com.yy.mobile.pluginstartlive.viewmodel

/** The preview failed. */
class PreviewException(message: String) : Exception(message)

/** The live cover could not be uploaded. */
class CoverUploadFailException(message: String) : Exception(message)

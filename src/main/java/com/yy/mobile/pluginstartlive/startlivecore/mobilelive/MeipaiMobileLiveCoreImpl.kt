/*
 * Declares a MobileLiveService implementation that adds no members of its own.
 */
package com.yy.mobile.pluginstartlive.startlivecore.mobilelive

import com.yymobile.core.mobilelive.MobileLiveService

class MeipaiMobileLiveCoreImpl : MobileLiveService

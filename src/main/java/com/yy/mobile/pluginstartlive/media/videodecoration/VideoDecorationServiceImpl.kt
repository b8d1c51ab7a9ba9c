/*
 * Empty implementation of VideoDecorationService, adding no members of its own.
 */
package com.yy.mobile.pluginstartlive.media.videodecoration

class VideoDecorationServiceImpl : VideoDecorationService

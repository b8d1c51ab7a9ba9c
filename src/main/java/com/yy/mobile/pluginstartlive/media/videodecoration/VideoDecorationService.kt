package com.yy.mobile.pluginstartlive.media.videodecoration

/** Decorations of the anchor's video. */
interface VideoDecorationService

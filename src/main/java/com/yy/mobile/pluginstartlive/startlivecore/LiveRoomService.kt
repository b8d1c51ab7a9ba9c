package com.yy.mobile.pluginstartlive.startlivecore

/** The live room: lets go of what it holds when the live view goes away. */
interface LiveRoomService {
    fun release()
}

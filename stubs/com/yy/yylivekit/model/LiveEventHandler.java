// Stand-in for the live SDK's channel event callbacks.
package com.yy.yylivekit.model;

public interface LiveEventHandler {

    void onJoinSuccess(Channel channel);

    void onJoinFailed(int code, String message);

    void onLeave();
}

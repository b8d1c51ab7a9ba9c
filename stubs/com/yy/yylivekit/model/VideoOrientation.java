// Stand-in for the live SDK's stream orientation.
package com.yy.yylivekit.model;

public enum VideoOrientation {
    Portrait,
    Landscape
}

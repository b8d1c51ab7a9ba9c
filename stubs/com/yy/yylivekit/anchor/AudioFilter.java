// Stand-in for the live SDK's audio filter (type only; no audio processing here).
package com.yy.yylivekit.anchor;

public class AudioFilter {
}

// Stand-in for the live SDK's video filter (type only; no video processing here).
package com.yy.yylivekit.anchor;

public class VideoFilter {
}

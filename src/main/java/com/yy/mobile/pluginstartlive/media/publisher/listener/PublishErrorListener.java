/*
 * Callbacks for the start of publishing and for errors tagged with a media type, code and message.
 */
package com.yy.mobile.pluginstartlive.media.publisher.listener;

public interface PublishErrorListener {

    void onPublishStart();

    void onPublishError(int mediaType, int errorCode, String errorMsg);
}

/*
 * A single callback that receives each new PublishStatus.
 */
package com.yy.mobile.pluginstartlive.media.publisher.listener;

import com.yy.mobile.sdkwrapper.flowmanagement.base.entity.PublishStatus;

public interface PublishStatusListener {

    void onPublishStatusChanged(PublishStatus status);
}

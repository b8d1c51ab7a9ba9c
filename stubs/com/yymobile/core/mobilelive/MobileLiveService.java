// Stand-in for the host's mobile-live service key (the plug-in serves it).
package com.yymobile.core.mobilelive;

public interface MobileLiveService {
}

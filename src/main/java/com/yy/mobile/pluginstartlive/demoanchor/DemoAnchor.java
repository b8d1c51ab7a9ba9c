package com.yy.mobile.pluginstartlive.demoanchor;

import com.yy.mobile.bizmodel.login.LoginUtil;

import java.util.Locale;

/**
 * Builds the signed-in anchor's info for the prepare-live request. The demo has no location
 * service, so the info always reports that no location fix is available.
 */
public class DemoAnchor {

    /**
     * lbsErrorCode when there is no location fix (666 means a fix is present).
     */
    private static final int LBS_NO_LOCATION = -1;

    public interface PrepareListener {
        void onAnchorInfo(AnchorInfo anchorInfo);
    }

    public static class AnchorInfo {
        public long uid;
        public String country;
        public String province;
        public String city;
        public String department;
        public int lbsErrorCode;
        public double longitude;
        public double latitude;
        public String lbsErrorMsg;
    }

    /**
     * Calls the listener synchronously, before returning.
     */
    public static void requestAnchorInfo(PrepareListener listener) {
        AnchorInfo info = new AnchorInfo();
        info.uid = LoginUtil.getUid();
        info.country = Locale.getDefault().getCountry();
        info.province = "";
        info.city = "";
        info.department = "";
        info.lbsErrorCode = LBS_NO_LOCATION;
        info.longitude = 0;
        info.latitude = 0;
        info.lbsErrorMsg = "no location service";
        listener.onAnchorInfo(info);
    }
}

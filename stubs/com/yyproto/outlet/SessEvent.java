// Stand-in for the channel session's event types (join answer, multi-client kick and kick notice).
package com.yyproto.outlet;

public class SessEvent {

    public static class ETSessJoinRes {
        public boolean mSuccess;
        public long mErrId;
        public long mRootSid;
        public long mSubSid;

        public ETSessJoinRes(boolean success, long errId, long rootSid, long subSid) {
            mSuccess = success;
            mErrId = errId;
            mRootSid = rootSid;
            mSubSid = subSid;
        }
    }

    public static class ETSessMultiKick {
        public byte[] mKickContext;
    }

    public static class ETSessMultiKickNtf {
        public byte[] mReason;
        public long mSid;
        public long mToCh;
        public long mUid;
        long topSid;

        public ETSessMultiKickNtf(long uid, long sid, long toCh, byte[] reason, long topSid) {
            mUid = uid;
            mSid = sid;
            mToCh = toCh;
            mReason = reason;
            this.topSid = topSid;
        }

        public long getTopSid() {
            return topSid;
        }
    }
}

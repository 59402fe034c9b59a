// Stand-in for the AMap navigation SDK's internal com.autonavi.tbt.CellTracker: the phone's cell state that
// the CellStateListener keeps up to date.
package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

public class CellTracker {
    final TelephonyManager telephony;
    final boolean cdmaPhone;
    long cellTime;
    CellLocation cellLocation;
    boolean inService;
    int mcc, mnc, signalDbm;

    public CellTracker(TelephonyManager telephony) {
        this.telephony = telephony;
        cdmaPhone = telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    // The network operator "46000" gives {"460", "00"} (country code, network code).
    static String[] getOperatorCodes(TelephonyManager telephony) {
        String operator = telephony.getNetworkOperator();
        return operator != null && operator.length() > 3
                ? new String[]{operator.substring(0, 3), operator.substring(3)} : new String[]{"0", "0"};
    }
}

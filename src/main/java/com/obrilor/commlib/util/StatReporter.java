/*
 * Assembles the IR report and sends it through FSReporter. The report holds device identifiers,
 * build properties, the time zone, OS and app version, and the caller's address, plug version and
 * user id. The Android ID, IMEI, MAC, address and plug version go through encryptAndEncode; the
 * rest go through urlEncode. Any null or empty value is sent as an encoded '-'.
 */
package com.obrilor.commlib.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obrilor.commlib.report.FSReporter;

public class StatReporter {

    public static void reportIr(@NonNull Context context,
                                @NonNull String ipAddr,
                                @NonNull String plugVersion,
                                @NonNull String userId)
    {
        RequestParams2 params = RequestParams2.create();

        // SIM lookup failures are printed and handled as if no SIM data existed.
        DeviceInfo.SimInfo simInfo = null;

        try {
            simInfo = DeviceInfo.getSimInfo(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Defaults used when no SimInfo is available; a SimInfo with a null imei passes null,
        // which encryptAndEncode turns into '-'.
        String imei = "-", simState = "0_0", mnc = "-", mcc = "-", subscriberId = "-";
        if (simInfo != null) {
            imei = simInfo.imei;
            simState = simInfo.simState + "_" + simInfo.phoneType;
            mnc = simInfo.mnc;
            mcc = simInfo.mcc;
            subscriberId = simInfo.subscriberId;
        }

        // Values are already percent-encoded here, and RequestParams2.build encodes them again, so
        // each '%' reaches the URL as '%25'.
        params
            .add("",
                 encryptAndEncode(DeviceInfo.getAndroidId(context))
            )
            .add("",
                    encryptAndEncode(imei)
                )
            .add("",
                 encryptAndEncode(DeviceInfo.getMacAddressNoColon(context))
                )


            .add("", urlEncode(DeviceInfo.getBoard(context)))
            .add("", urlEncode(DeviceInfo.getBrand(context)))
            .add("", urlEncode(DeviceInfo.getCpuAbi(context)))
            .add("", urlEncode(DeviceInfo.getDevice(context)))
            .add("", urlEncode(DeviceInfo.getDisplay(context)))
            .add("", urlEncode(DeviceInfo.getFingerprint(context)))
            .add("", urlEncode(DeviceInfo.getHost(context)))
            .add("", urlEncode(DeviceInfo.getId(context)))
            .add("", urlEncode(DeviceInfo.getManufacturer(context)))
            .add("", urlEncode(DeviceInfo.getModel(context)))
            .add("", urlEncode(DeviceInfo.getProduct(context)))
            .add("", urlEncode(DeviceInfo.getTags(context)))
            .add("", urlEncode("" + DeviceInfo.getBuildTime(context)))
            .add("", urlEncode(DeviceInfo.getType(context)))
            .add("", urlEncode(DeviceInfo.getUser(context)))
            .add("", urlEncode("" + DeviceInfo.getTimezoneOffset(context)))
            .add("", urlEncode(DeviceInfo.getOsName()))
            .add("", urlEncode(DeviceInfo.getOsVersion()))

            .add("", urlEncode(DeviceInfo.getAppVersion()))

            .add("",
                 encryptAndEncode(ipAddr)
                )
            .add("",
                 encryptAndEncode(plugVersion)
                )
            .add("",
                 urlEncode(userId)
                )
            ;

        FSReporter.getInstance().report(FSReporter.Type.IR, params);
    }

    /**
     * Encrypts a non-empty value with AesEncryptor and URL-encodes the hex result; if encryption
     * fails, the plain value is encoded instead, and null or empty input becomes an encoded '-'.
     */
    public static String encryptAndEncode(String in) {
        if (!TextUtils.isEmpty(in)) {
            try {
                in = AesEncryptor.encrypt(in, "");
                in = "" + in;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return urlEncode(in);
    }

    /**
     * Uri.encode percent-encodes the UTF-8 bytes of the input, e.g. 'a b' becomes 'a%20b'; its
     * second argument lists characters left unescaped.
     */
    public static String urlEncode(String in) {
        try {
            if (TextUtils.isEmpty(in)) {
                in = Uri.encode("-");
            } else {
                in = Uri.encode(in, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }
}

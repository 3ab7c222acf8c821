/*
 * Builds one action report with act code 2004 from the arguments and the static DeviceInfo fields,
 * and sends it as an IR_2 report through FSReporter. Pairs keep their insertion order, and null
 * arguments become empty values through RequestParams2.add.
 */
package com.obrilor.commlib.util;

import com.obrilor.commlib.report.FSReporter;

public class ActionReporter {

    public static void reportAction(int faceTest, String faceId, String bdexcUrl, String guid, String phoneOsVer, String rgn) {
        RequestParams2 params = RequestParams2.create();
        // The chnlid value comes from DeviceInfo.channelId concatenated to a string, so a null
        // channel id is sent as the text null.
        params
            .add("rprotocol",   "2")
            .add("",            "")
            .add("mac",         "")
            .add("mick",        "")
            .add("guid",        guid)
            .add("source",      DeviceInfo.sourceId)
            .add("sink",        "")

            .add("act",         "2004")
            .add("actres",      "" + faceTest)
            .add("name",        bdexcUrl)
            .add("",            phoneOsVer)
            .add("",            faceId)
            .add("",            "")
            .add("ref",         rgn)
            .add("pullname",    "")
            .add("pullver",     "")
            .add("chnlid",      DeviceInfo.channelId + "")
            .add("",            "")
            .add("",            "")
            .add("aptid",       "")
            .add("accedirid",   "");

        FSReporter.getInstance().report(FSReporter.Type.IR_2, params);
    }

}

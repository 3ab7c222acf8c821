/*
 * Reports two video-playback events, playScene and oneChange, to the AppMonitor statistics channel
 * under the module "vpm". Each public method registers its event schema once, on its first call
 * with a non-null sceneInfo, and then commits one record per call. sceneInfo supplies the
 * dimensions and weightInfo the measures. The two static flags are the only shared state, so the
 * extra columns of each schema come from whichever call registers it first.
 */
package com.yunos.tv.player.ut.vpm;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.log.SLog;

import java.util.Map;

public class PlaySceneReporter {
    /**
     * Set once playScene is registered and never reset here, so the extra dimension and measure
     * names come from the first reported call only.
     */
    private static Boolean sceneRegistered = false;
    private static Boolean oneChangeRegistered = false;

    /**
     * Needs a non-null sceneInfo. A null weightInfo registers no extra measures and commits
     * MeasureValueSet.create(null).
     */
    public static void reportPlayScene(IPlaySceneInfo sceneInfo, IPlaySceneInfo weightInfo) {
        if (sceneInfo == null) {
            SLog.d("VpmLog", "playScene no dimensions");
            return;
        }

        if (!sceneRegistered) {
            DimensionSet dimensionSet = DimensionSet.create();

            dimensionSet.addDimension("videoFormat");
            dimensionSet.addDimension("mediaType");
            dimensionSet.addDimension("videoCode");
            dimensionSet.addDimension("playerCore");
            dimensionSet.addDimension("psid");
            dimensionSet.addDimension("vid");
            dimensionSet.addDimension("preloadScene");
            dimensionSet.addDimension("shuttleScene");
            dimensionSet.addDimension("isPreload");
            dimensionSet.addDimension("isShuttle");
            // Extra keys are added as dimensions after the ten fixed ones. For example, an
            // extraMap with one key gives eleven dimensions, and keys that appear only in later
            // calls are never registered.
            Map<String, String> extraMap = sceneInfo.extraMap();
            if (extraMap != null && extraMap.size() > 0) {
                for (String str : extraMap.keySet()) {
                    dimensionSet.addDimension(str);
                }
            }

            MeasureSet measureSet = MeasureSet.create();
            // Measures exist only as the key names of weightInfo's extraMap; their values are
            // committed later from weightInfo.toMap().
            Map<String, String> weightMap = weightInfo == null ? null : weightInfo.extraMap();
            if (weightMap != null && weightMap.size() > 0) {
                for (String str : weightMap.keySet()) {
                    measureSet.addMeasure(str);
                }
            }
            AppMonitor.register("vpm", "playScene", measureSet, dimensionSet, true);
            sceneRegistered = true;
        }

        DimensionValueSet valueDimensionSet = DimensionValueSet.create();
        valueDimensionSet.setMap(sceneInfo.toMap());
        AppMonitor.Stat.commit("vpm", "playScene",
                valueDimensionSet, MeasureValueSet.create(weightInfo == null ? null : weightInfo.toMap()));
    }

    /**
     * Follows the same register-once-then-commit flow as reportPlayScene, with its own flag and
     * fixed dimensions, plus four fixed measures to which weightInfo's extra keys are appended.
     */
    public static void reportOneChange(IPlaySceneInfo sceneInfo, IPlaySceneInfo weightInfo) {
        if (sceneInfo == null) {
            SLog.d("VpmLog", "one change no dimensions");
            return;
        }
        if (!oneChangeRegistered) {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("mediaType");
            dimensionSet.addDimension("videoCodec");
            dimensionSet.addDimension("videoFormat");
            dimensionSet.addDimension("changeType");
            dimensionSet.addDimension("playWay");
            dimensionSet.addDimension("playerCore");
            dimensionSet.addDimension("decodingType");
            dimensionSet.addDimension("vid");
            dimensionSet.addDimension("videoFormatBefore");
            Map<String, String> extraMap = sceneInfo.extraMap();
            if (extraMap != null && extraMap.size() > 0) {
                for (String str : extraMap.keySet()) {
                    dimensionSet.addDimension(str);
                }
            }

            // The fixed measures come before any extra ones, so a weightMap with one key yields
            // five measures.
            MeasureSet measureSet = MeasureSet.create(new String[]{"videoPlayDuration", 
                    "videoFrameRate", "avgVideoBitrate", "DolbyTime"});
            Map<String, String> weightMap = weightInfo == null ? null : weightInfo.extraMap();
            if (weightMap != null && weightMap.size() > 0) {
                for (String str : weightMap.keySet()) {
                    measureSet.addMeasure(str);
                }
            }
            AppMonitor.register("vpm", "oneChange", measureSet, dimensionSet, true);
            oneChangeRegistered = true;
        }

        // toMap() is called here and again for the commit. A null map logs an error and skips the
        // commit, even though registration above has already happened.
        if (sceneInfo.toMap() != null) {
            DimensionValueSet valueDimensionSet = DimensionValueSet.create();
            valueDimensionSet.setMap(sceneInfo.toMap());
            AppMonitor.Stat.commit("vpm", "oneChange",
                    valueDimensionSet, MeasureValueSet.create(weightInfo == null ? null : weightInfo.toMap()));
            SLog.i("VpmLog", "commit one change , success");
        } else {
            SLog.e("VpmLog", "commit one change , but map null");
        }
    }
}

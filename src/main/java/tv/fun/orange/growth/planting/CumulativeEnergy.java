/*
 * Tracks energy that builds up over time for the planting feature and keeps it as JSON in
 * PreferenceStore. newEnergy loads the saved state, or creates a fresh one with 5 energies and a
 * new Pest, and onTimeTick turns the whole hours elapsed since firstTime into calls to
 * increaseEnergy. Hours are capped at 48 and energies at 240. Energy accrues only while the Pest
 * reports no pest, and killPest restarts the pest timer and zeroes energyHours. increaseEnergy
 * (when something changed), killPest and collectEnergies write the state back through saveToLocal.
 */
package tv.fun.orange.growth.planting;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.growth.GrowthManager;
import tv.fun.orange.growth.event.EventEnergyChange;

/**
 * 累积精力
 */
public class CumulativeEnergy implements Serializable {
    /**
     * 保存到隐私文件中的key
     */
    public static final String KEY_CUMULATIVE_ENERGY = "key_cumulative_energy";
    /**
     * 最大累积时间，单位是小时
     */
    public static final int MAX_HOURS = 48;
    /**
     * 每小时产生的精力,单位是个
     */
    public static final int ENERGIES_PER_HOUR = 5;
    /**
     * 最大累积时间对应的精力数,单位是个
     */
    public static final int MAX_ENERGIES = MAX_HOURS * ENERGIES_PER_HOUR;

    /**
     * 记录时间，用于计算累积时间，单位是毫秒
     */
    private long firstTime;

    /**
     * 精力累积时间，单位是小时
     */
    private int hours;

    /**
     * 能量精力,单位是个
     */
    private int energies;

    /**
     * 精力累积时间，但是有虫子产生时，不累积精力累积时间
     */
    private int energyHours;

    /**
     * 虫子统计
     */
    private Pest pest;

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public int getHours() {
        return hours;
    }

    /**
     * Only the upper bound is enforced: 45 + 5 stores 48, while a negative value is kept as given.
     */
    public void setHours(int hours) {
        this.hours = hours;
        if (this.hours > MAX_HOURS) {
            this.hours = MAX_HOURS;
        }
    }

    public int getEnergies() {
        return energies;
    }

    /**
     * Caps at MAX_ENERGIES, 48 × 5 = 240; e.g. 235 + 15 stores 240.
     */
    public void setEnergies(int energies) {
        this.energies = energies;
        if (this.energies > MAX_ENERGIES) {
            this.energies = MAX_ENERGIES;
        }
    }

    public int getEnergyHours() {
        return energyHours;
    }

    /**
     * Same 48-hour cap as setHours, applied to the hours that actually produced energy.
     */
    public void setEnergyHours(int energyHours) {
        this.energyHours = energyHours;
        if (this.energyHours > MAX_HOURS) {
            this.energyHours = MAX_HOURS;
        }
    }

    /**
     * 增加累积时间和精力
     * @param addHour 增加的累积时间，单位是小时
     * @param addEnergyHour 精力时间
     */
    public void increaseEnergy(int addHour, int addEnergyHour) {
        // When the current tree no longer matches this accrual, the counters and the pest timer
        // restart from now and the state is saved, and this call adds nothing.
        if (GrowthManager.getInstance().isInit()) {
            TreeInfo treeInfo = GrowthManager.getInstance().getPlantingManager().getTree();
            if (treeInfo != null && GrowthManager.getInstance().getPlantingManager().isTreeChanged(treeInfo.getTreeId())) {
                init();
                if (null != pest) {
                    pest.init();
                }
                saveToLocal();
                return;
            }
        }
        // Set only when a counter moved, so a call that changes nothing does not rewrite
        // preferences.
        boolean isChanged = false;
        // Elapsed hours stop advancing once 48 is reached; onTimeTick also stops calling in at
        // that point.
        if (getHours() < MAX_HOURS) {
            setHours(getHours() + addHour);
            isChanged = true;
        }

        // Energy is added only with no pest present, a positive gain and room below 240; while a
        // pest is present, energyHours stays where it was.
        if (!hasPest() && addEnergyHour > 0 && getEnergies() < MAX_ENERGIES) {
            setEnergyHours(getEnergyHours() + addEnergyHour);
            // Each energy hour gives 5 energies, e.g. 3 hours add 15; the event carries this
            // amount even when setEnergies caps the stored total.
            int energy = addEnergyHour * ENERGIES_PER_HOUR;
            setEnergies(getEnergies() + energy);
            EventBus.getDefault().post(new EventEnergyChange(1, energy));
            isChanged = true;
        }
        if (isChanged) {
            saveToLocal();
        }
    }

    /**
     * Restarts the accrual clock at the current time and zeroes every counter; nothing is saved
     * here, so callers that need it persisted call saveToLocal.
     */
    public void init() {
        long currentTimeMillis = FunDateTimer.getCurrentTimeMillis();
        firstTime = currentTimeMillis;
        hours = 0;
        energies = 0;
        energyHours = 0;
    }

    /**
     * Unlike init, also restarts the pest timer and clears its kill count; nothing is saved.
     */
    public void reset(){
        init();
        if(pest != null){
            pest.reset();
        }
    }

    public void setPest(Pest pest) {
        this.pest = pest;
    }

    public Pest getPest() {
        return pest;
    }

    /**
     * False when no Pest is attached, so accrual is not blocked in that case.
     */
    public boolean hasPest() {
        return pest != null && pest.isHasPest();
    }

    /**
     * Restarts the pest timer, counts the kill and zeroes energyHours; because the new pest time
     * is later than firstTime, onTimeTick then measures energy hours from that time, so the zeroed
     * count matches the new baseline.
     */
    public void killPest() {
        if (null != pest) {
            pest.kill();
            pest.setNum(pest.getNum() + /** 暂时理解为杀死虫子的数量 */1);
            energyHours = 0;
            saveToLocal();
        }
    }

    /**
     * Clears the collected energies by restarting the clock and saves; the pest timer keeps
     * running.
     */
    public void collectEnergies(){
        init();
        saveToLocal();
    }

    /**
     * Returns an empty string if serialization throws, and saveToLocal then stores that empty
     * string.
     */
    public String toJson() {
        String jsonStr = "";
        try {
            jsonStr = JSON.toJSONString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    public void saveToLocal() {
        String jsonStr = toJson();
        PreferenceStore.getInstance().putString(KEY_CUMULATIVE_ENERGY, jsonStr);
    }

    /**
     * Works only when a start time is set and fewer than 48 hours have been counted.
     */
    public void onTimeTick() {
        Log.d("OrangePlanting", "onTimeTick");
        if (firstTime > 0 && getHours() < MAX_HOURS) {
            long currentTimeMillis = FunDateTimer.getCurrentTimeMillis();
            // Whole hours since firstTime, truncated: 3.5 hours elapsed gives 3.
            long difHours = (currentTimeMillis - firstTime) / 60 / 60 / 1000;
            long difEnergyHours = difHours;
            if (pest != null) {
                // A pest timer started after firstTime becomes the baseline for energy hours, so
                // they are counted from the later pest start.
                if (pest.getFirstTime() > firstTime) {
                    difEnergyHours = (currentTimeMillis - pest.getFirstTime()) / 60 / 60 / 1000;
                }
            }
            Log.d("OrangePlanting", "difHours=" + difHours + " difEnergyHours=" + difEnergyHours + " hours=" + getHours() + " energyHours=" + getEnergyHours());
            // Only a new whole hour triggers accrual; e.g. firstTime at 10:00, now 13:30 and hours
            // 1 gives increaseEnergy(2, difEnergyHours − energyHours).
            if (difHours > getHours()) {
                increaseEnergy((int)(difHours - getHours()), (int)(difEnergyHours - getEnergyHours()));
            }
        } else {
            Log.d("OrangePlanting", "firstTime is 0 or hours >= " + MAX_HOURS);
        }
    }

    /**
     * Returns null when nothing is stored or parsing fails, which newEnergy treats as first use.
     */
    public static CumulativeEnergy fromJson() {
        CumulativeEnergy energy = null;
        String cumulativeEnergyStr = PreferenceStore.getInstance().getString(KEY_CUMULATIVE_ENERGY, "");
        if (!TextUtils.isEmpty(cumulativeEnergyStr)) {
            try {
                energy = JSON.parseObject(cumulativeEnergyStr, CumulativeEnergy.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return energy;
    }

    /**
     * 开启新计时
     */
    public static CumulativeEnergy newEnergy() {
        Log.d("OrangePlanting", "newEnergy");
        CumulativeEnergy energy = fromJson();
        // First use: start the clock now with 5 energies and a fresh pest timer, then persist.
        if (energy == null) {
            energy = new CumulativeEnergy();
            energy.init();
            energy.setEnergies(5);  // set default value
            Pest pest = new Pest();
            pest.init();
            energy.setPest(pest);
            energy.saveToLocal();
        } else {
            // Saved state catches up on the whole hours elapsed since it was last updated.
            energy.onTimeTick();
        }
        Log.d("OrangePlanting", "jsonStr=" + energy.toJson());
        return energy;
    }
}

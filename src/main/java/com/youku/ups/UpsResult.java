package com.youku.ups;

import com.youku.ups.filter.FormatAbility;
import com.youku.ups.model.TimeCost;
import java.util.List;

public class UpsResult {
    public UpsResult() {
    }

    public UpsResult(int i, List<FormatAbility> list, TimeCost timeCost, Object obj) {
    }

    public void setR1(String str) {
    }
}

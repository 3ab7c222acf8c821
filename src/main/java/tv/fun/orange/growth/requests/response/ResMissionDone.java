/*
 * Wraps one MissionResult as data in ResBase; getData returns null until setData stores a
 * reference.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.MissionResult;

public class ResMissionDone extends ResBase
{
    private MissionResult data;

    public MissionResult getData()
    {
        return data;
    }

    public void setData(final MissionResult data)
    {
        this.data = data;
    }
}

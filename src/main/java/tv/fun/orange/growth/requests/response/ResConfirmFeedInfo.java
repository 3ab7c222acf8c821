/*
 * Wraps a single FeedResult as the data payload of a ResBase; data is null until setData is
 * called, and getData returns that same object.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.FeedResult;

public class ResConfirmFeedInfo extends ResBase
{
    private FeedResult data;

    public void setData(final FeedResult data)
    {
        this.data = data;
    }

    public FeedResult getData()
    {
        return data;
    }
}

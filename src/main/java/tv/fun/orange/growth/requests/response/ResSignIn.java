/*
 * Wraps one MissionSignInResult as the data of a ResBase, held by reference and null until setData
 * is called.
 */
package tv.fun.orange.growth.requests.response;

import tv.fun.orange.common.requests.bean.ResBase;
import tv.fun.orange.growth.bean.MissionSignInResult;

public class ResSignIn extends ResBase
{
    private MissionSignInResult data;

    public MissionSignInResult getData()
    {
        return data;
    }

    public void setData(final MissionSignInResult data)
    {
        this.data = data;
    }
}

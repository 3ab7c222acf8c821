/*
 * Only holds the values it is given; the no-argument constructor gives status -1 and null for
 * everything else.
 */
package anetwork.channel;

/*
 * Stand-in for anetwork.channel.Response from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import anet.channel.statist.StatisticData;

import java.util.List;
import java.util.Map;

public class Response {
    private final int statusCode;
    private final String desc;
    private final byte[] bytedata;
    private final Map<String, List<String>> connHeadFields;
    private final StatisticData statisticData;

    public Response() {
        this(-1, null, null, null, null);
    }

    public Response(int statusCode, String desc, byte[] bytedata, Map<String, List<String>> connHeadFields,
                    StatisticData statisticData) {
        this.statusCode = statusCode;
        this.desc = desc;
        this.bytedata = bytedata;
        this.connHeadFields = connHeadFields;
        this.statisticData = statisticData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }
}

package anet.channel.statist;

/*
 * Stand-in for the network SDK's anet.channel.statist.StatisticData (the SDK is not here): where a
 * request went.
 */
public class StatisticData {
    public String host;
    public String ip_port;

    @Override
    public String toString() {
        return "StatisticData{host=" + host + ", ip_port=" + ip_port + "}";
    }
}

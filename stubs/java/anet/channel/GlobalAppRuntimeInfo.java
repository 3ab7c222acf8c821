package anet.channel;

/*
 * Stand-in for the network SDK's anet.channel.GlobalAppRuntimeInfo (the SDK is not here): the app
 * identity the network layer sends with its requests.
 */
public class GlobalAppRuntimeInfo {
    private static volatile String sTtid;

    public static void setTtid(String ttid) {
        sTtid = ttid;
    }

    public static String getTtid() {
        return sTtid;
    }
}

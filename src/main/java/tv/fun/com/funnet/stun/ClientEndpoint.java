/*
 * Builds a client's address and port from a JSON object's clientIp and clientPort keys. The IP
 * string is resolved with InetAddress.getByName, and a failed resolution is thrown to the caller.
 */
package tv.fun.com.funnet.stun;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;

public class ClientEndpoint {
    private InetAddress clientAddress;
    private int clientPort;

    public ClientEndpoint(JSONObject jsonobject) throws Exception {
        clientAddress = InetAddress.getByName(jsonobject.getString("clientIp"));
        clientPort = jsonobject.getIntValue("clientPort");
    }

    public InetAddress getClientAddress(){
        return clientAddress;
    }

    public int getClientPort(){
        return clientPort;
    }
}

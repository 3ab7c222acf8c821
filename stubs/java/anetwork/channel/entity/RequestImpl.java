package anetwork.channel.entity;

/*
 * Stand-in for the network SDK's anetwork.channel.entity.RequestImpl (the SDK is not here): a
 * request for one url.
 */

import anetwork.channel.Request;

public class RequestImpl extends Request {
    public RequestImpl(String url) {
        super(url);
    }
}

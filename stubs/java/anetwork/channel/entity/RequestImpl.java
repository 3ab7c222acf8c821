package anetwork.channel.entity;

import anetwork.channel.Request;

/*
 * Stand-in for the network SDK's anetwork.channel.entity.RequestImpl (the SDK is not here): a
 * request for one url.
 */
public class RequestImpl extends Request {
    public RequestImpl(String url) {
        super(url);
    }
}

package anetwork.channel.entity;

import anetwork.channel.Param;

/*
 * Stand-in for the network SDK's anetwork.channel.entity.StringParam (the SDK is not here): one
 * query parameter.
 */
public class StringParam extends Param {
    public StringParam(String key, String value) {
        super(key, value);
    }
}

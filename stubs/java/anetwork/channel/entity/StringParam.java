package anetwork.channel.entity;

/*
 * Stand-in for the network SDK's anetwork.channel.entity.StringParam (the SDK is not here): one
 * query parameter.
 */

import anetwork.channel.Param;

public class StringParam extends Param {
    public StringParam(String key, String value) {
        super(key, value);
    }
}

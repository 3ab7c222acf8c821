package com.alibaba.wireless.security.open.staticdataencrypt;

/*
 * Stand-in for com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int i, String str, String str2, String str3);
}

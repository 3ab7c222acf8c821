/*
 * Has no fields or methods; UpsInfoImpl names it as the return type of getZpdPayInfo.
 */
package com.youku.ups.response;

public class ZpdPayInfo {

}

/*
 * Has no fields or methods; UpsInfoImpl names it as the return type of getVipPayInfo.
 */
package com.youku.ups.response;

public class VipPayInfo {

}

package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

/**
 * One VIP service the server lists.
 */
public class VipServiceData implements Serializable {
}

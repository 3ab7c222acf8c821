package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

/**
 * The privilege of the account for one media.
 */
public class MediaPrivilegeResult implements Serializable {
}

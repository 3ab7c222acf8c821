package tv.fun.orange.mediavip.pay.api.bean;

import java.io.Serializable;

/**
 * One pay agreement the server lists.
 */
public class PayAgreementData implements Serializable {
}

/*
 * An empty serializable base type that Common1Request and Common2Request both extend, giving them
 * a common type.
 */
package tv.fun.orange.mediabuy.internal.bean.request;

import java.io.Serializable;

public abstract class BaseRequest implements Serializable {

	private static final long serialVersionUID = -2223443378139913416L;

}

package tv.fun.orange.bean;

/**
 * A retrieved data object that also reports a waterfall flag.
 */
public interface IRetrieveDataObject extends IJsonDataObject {
    boolean isWatefall();
}

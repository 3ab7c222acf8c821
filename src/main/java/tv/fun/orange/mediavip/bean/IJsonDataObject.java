package tv.fun.orange.mediavip.bean;

/**
 * A parsed server reply that can tell whether it carries usable data.
 */
public interface IJsonDataObject {

    boolean isDataValid(Object extra);
}

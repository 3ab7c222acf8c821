package tv.fun.orange.bean;

/**
 * Contract for parsed JSON objects: tab type matching and a validity check.
 */
public interface IJsonDataObject {

    boolean isTabTypeMatch(String type);

    boolean isDataValid(Object args);

}

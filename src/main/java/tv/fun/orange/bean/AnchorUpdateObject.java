package tv.fun.orange.bean;

public class AnchorUpdateObject {

    public static class Data {
    }
}

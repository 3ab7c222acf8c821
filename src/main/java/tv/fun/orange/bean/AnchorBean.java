package tv.fun.orange.bean;

public class AnchorBean {

    public static class AnchorData {
    }
}

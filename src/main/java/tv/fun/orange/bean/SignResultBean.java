package tv.fun.orange.bean;

public class SignResultBean {

    public static class SignButtonData {
    }
}

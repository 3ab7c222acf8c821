package tv.fun.orange.bean;

public class ActionResultBean {

    public static class ActionResultData {
    }
}

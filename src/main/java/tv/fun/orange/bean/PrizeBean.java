package tv.fun.orange.bean;

public class PrizeBean {

    public static class PrizeData {
    }
}

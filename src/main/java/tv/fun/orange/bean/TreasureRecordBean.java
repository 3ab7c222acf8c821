package tv.fun.orange.bean;

public class TreasureRecordBean {

    public static class DataBean {
    }
}

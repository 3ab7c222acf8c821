package tv.fun.orange.bean;

public class AdInfoBean {

    public static class AdInfoData {
    }
}

package tv.fun.orange.bean;

public class CommonRecommendBean {

    public static class RecommendBean {
    }
}

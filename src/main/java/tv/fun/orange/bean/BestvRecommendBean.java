package tv.fun.orange.bean;

public class BestvRecommendBean {

    public static class RecommendBean {
    }
}

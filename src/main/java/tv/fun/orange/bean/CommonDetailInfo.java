package tv.fun.orange.bean;

public class CommonDetailInfo {

    public static class Language {
    }
}

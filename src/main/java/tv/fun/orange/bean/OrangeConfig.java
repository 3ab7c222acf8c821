package tv.fun.orange.bean;

public class OrangeConfig {

    public static class DetailData {
    }

    public static class PlayerLogo {
    }
}

package tv.fun.orange.bean;

public class P2pConfig {
}

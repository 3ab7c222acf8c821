package tv.fun.orange.bean;

public class TopTipsBean {
}

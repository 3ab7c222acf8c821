package tv.fun.orange.bean;

public class CommonMediaDetailEntity {
}

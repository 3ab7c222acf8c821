package tv.fun.orange.bean;

public class BaseDataWrapper {
}

package tv.fun.funactivity.bean;

import java.io.Serializable;

public class ProductActivityBean implements Serializable {
}

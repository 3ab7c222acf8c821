package tv.fun.orange.foods.bean;

import java.io.Serializable;

public class RecipeSortListBean implements Serializable {
}

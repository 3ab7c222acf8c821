package tv.fun.orange.foods.bean;

import java.io.Serializable;

public class RecipeSortDetailListBean implements Serializable {
}

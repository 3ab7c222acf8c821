package tv.fun.orange.foods.bean;

import java.io.Serializable;

public class RecipeBaseItemsBean implements Serializable {
}

package tv.fun.orange.foods.bean;

import java.io.Serializable;

public class RecipeDetailBean implements Serializable {
}

package tv.fun.orange.foods.bean;

import java.io.Serializable;

public class RecipeTeachVideoBean implements Serializable {
}

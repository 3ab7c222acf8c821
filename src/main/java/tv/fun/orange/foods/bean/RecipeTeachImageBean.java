package tv.fun.orange.foods.bean;

import java.io.Serializable;

public class RecipeTeachImageBean implements Serializable {
}

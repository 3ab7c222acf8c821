package tv.fun.orange.ui.growth.recyclerview.multitype;

import java.util.ArrayList;

/**
 * The mixed list of items a MultiTypeAdapter shows.
 */
public class Items extends ArrayList<Object> {
}

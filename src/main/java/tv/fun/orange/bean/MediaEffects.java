/*
 * Public-field holder: a gif string plus a list of url/direction layers.
 */
package tv.fun.orange.bean;

import java.util.ArrayList;

public class MediaEffects {
    public String gif;
    public ArrayList<Layer> multilayer;
    public static class Layer {
        public String url;
        public String direction;
    }
}

/*
 * Delegates view creation to an IViewCreator implementation found by reflection when the class
 * loads; createView forwards to it and returns null if none was found or the call throws.
 */
package tv.fun.orange.e;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.viewoptapi.IViewCreator;

public class ViewCreatorLoader {
    private static volatile IViewCreator creator = null;
    // Loads the generated "<this class>__ViewCreator__Proxy" implementation, if one exists
    static{
        try {
            // The name is this class's full name plus the suffix, e.g.
            // tv.fun.orange.e.ViewCreatorLoader__ViewCreator__Proxy; any failure is caught, so
            // class loading itself never fails.
            Object proxy = Class.forName(String.format("%s__ViewCreator__Proxy", ViewCreatorLoader.class.getName())).newInstance();
            if(proxy instanceof IViewCreator){
                creator = (IViewCreator)proxy;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static View createView(String name, Context context, AttributeSet attrs){
        try {
            if (null != creator) {
                return creator.createView(name, context, attrs);
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
        return null;
    }
}

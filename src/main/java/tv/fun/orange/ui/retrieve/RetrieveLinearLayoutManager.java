/*
 * Adds nothing to LinearLayoutManager; its one constructor just hands the context to the base
 * class.
 */
package tv.fun.orange.ui.retrieve;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;

/**
 * 对LinearLayoutManager进一步封装
 */
public class RetrieveLinearLayoutManager extends LinearLayoutManager{

    public RetrieveLinearLayoutManager(Context context){
        super(context);
    }
}

/*
 * Adds nothing to LinearLayoutManager and only passes the Context through to its default vertical,
 * non-reversed layout.
 */
package tv.fun.orange.ui.retrieve;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class TabLayoutManager extends LinearLayoutManager {
  public TabLayoutManager(Context context) {
    super(context);
  }
}

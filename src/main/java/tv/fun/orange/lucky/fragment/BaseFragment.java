/*
 * Empty abstract base over the support Fragment; ErrorFragment extends it directly.
 */
package tv.fun.orange.lucky.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}

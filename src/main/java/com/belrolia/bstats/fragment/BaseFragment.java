/*
 * Common parent fragment that has only a public no-argument constructor.
 */
package com.belrolia.bstats.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public BaseFragment() {
	}
}

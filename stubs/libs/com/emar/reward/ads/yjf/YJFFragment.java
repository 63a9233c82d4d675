// Stand-in for the Emar reward SDK (com.emar.reward), not the real library: written from this
// app's callers. Calls are accepted and do nothing.
package com.emar.reward.ads.yjf;

import androidx.fragment.app.Fragment;

public class YJFFragment extends Fragment {
}

// Stand-in for the unserved easy.skin library's BaseSkinFragment: the base fragment of skinned screens.
package easy.skin.base;

import android.support.v4.app.Fragment;

public class BaseSkinFragment extends Fragment {
}

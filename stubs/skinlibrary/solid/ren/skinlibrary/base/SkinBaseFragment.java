package solid.ren.skinlibrary.base;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the skin library's base fragment (solid.ren skinlibrary, not served by any registry).
 */
public class SkinBaseFragment extends Fragment {
}

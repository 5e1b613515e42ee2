// Stand-in for the unserved easy.skin library's SkinView: a view with the skin attributes applied to it.
package easy.skin;

import android.view.View;

import java.util.List;

import easy.skin.attr.SkinAttr;

public class SkinView {

    public final View view;
    public final List<SkinAttr> attrs;

    public SkinView(View view, List<SkinAttr> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    /** Applies every attribute with the current skin's resources. */
    public void apply() {
        for (SkinAttr attr : attrs)
            attr.apply(view);
    }
}

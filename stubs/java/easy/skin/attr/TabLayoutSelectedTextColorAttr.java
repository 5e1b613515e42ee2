// Stand-in for the unserved easy.skin library's TabLayoutSelectedTextColorAttr: skins a TabLayout's selected tab text colour.
package easy.skin.attr;

import android.content.res.ColorStateList;
import android.support.design.widget.TabLayout;
import android.view.View;

import easy.skin.SkinManager;

public class TabLayoutSelectedTextColorAttr extends SkinAttr {

    @Override
    public void apply(View view) {
        TabLayout tabLayout = (TabLayout) view;
        int selected = SkinManager.getInstance().getResourceManager().getColor(resEntryName);
        ColorStateList colors = tabLayout.getTabTextColors();
        int normal = colors != null ? colors.getDefaultColor() : selected;
        tabLayout.setTabTextColors(normal, selected);
    }
}

// Stand-in for the unserved easy.skin library's SkinAttrSupport: builds the skin attributes for view attribute names.
package easy.skin.attr;

import android.view.View;
import android.widget.TextView;

import easy.skin.ResourceManager;
import easy.skin.SkinManager;

public class SkinAttrSupport {

    /** An attribute for "textColor" or "background" that reads resEntryName of type resTypeName. */
    public static SkinAttr genSkinAttr(String attrName, String resEntryName, String resTypeName) {
        SkinAttr attr = new ViewAttr();
        attr.attrName = attrName;
        attr.resEntryName = resEntryName;
        attr.resTypeName = resTypeName;
        return attr;
    }

    private static class ViewAttr extends SkinAttr {

        @Override
        public void apply(View view) {
            ResourceManager res = SkinManager.getInstance().getResourceManager();
            if ("textColor".equals(attrName)) {
                ((TextView) view).setTextColor(res.getColorStateList(resEntryName));
            } else if ("background".equals(attrName)) {
                view.setBackgroundDrawable(res.getDrawable(resEntryName, resTypeName));
            }
        }
    }
}

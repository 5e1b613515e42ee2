// Stand-in for the unserved easy.skin library's SkinAttr: one skinnable view attribute and the resource it takes.
package easy.skin.attr;

import android.view.View;

public abstract class SkinAttr {

    /** The view attribute, e.g. "textColor" or "background". */
    public String attrName;
    /** The resource's entry name, looked up in the current skin. */
    public String resEntryName;
    /** The resource's type name, e.g. "color" or "drawable". */
    public String resTypeName;

    public abstract void apply(View view);
}

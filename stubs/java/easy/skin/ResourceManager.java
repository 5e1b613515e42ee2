// Stand-in for the unserved easy.skin library's resource manager: looks skin resources up by name.
package easy.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceManager {

    private final Resources resources;
    private final String packageName;

    public ResourceManager(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    private int getId(String name, String type) {
        int id = resources.getIdentifier(name, type, packageName);
        if (id == 0)
            throw new Resources.NotFoundException(type + "/" + name + " in " + packageName);
        return id;
    }

    public int getColor(String name) {
        return resources.getColor(getId(name, "color"));
    }

    public ColorStateList getColorStateList(String name) {
        return resources.getColorStateList(getId(name, "color"));
    }

    /** A drawable by name; type is the resource type ("drawable", "mipmap" or "color"). */
    public Drawable getDrawable(String name, String type) {
        return resources.getDrawable(getId(name, type));
    }
}

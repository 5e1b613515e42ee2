// Stand-in for the unserved easy.skin library's SkinManager: the skin engine's entry point.
package easy.skin;

import android.content.Context;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;
    private ResourceManager resourceManager;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The current skin's resources; the default skin is the app's own resources. */
    public ResourceManager getResourceManager() {
        if (resourceManager == null)
            resourceManager = new ResourceManager(context.getResources(), context.getPackageName());
        return resourceManager;
    }
}

// Stand-in for the unserved easy.skin library's SkinManager: the skin engine's entry point.
package easy.skin;

import android.content.Context;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

// Stand-in for the unserved ms.frame library's MSApp: the Application base class the app extends.
package ms.frame.app;

import android.app.Application;

public abstract class MSApp extends Application {
}

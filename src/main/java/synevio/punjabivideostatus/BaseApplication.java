package synevio.punjabivideostatus;

import android.app.Application;

/**
 * The base of the app's Application class (support.GoogleAds), which does the start-up work.
 */
public abstract class BaseApplication extends Application {
}

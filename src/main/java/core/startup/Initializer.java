package core.startup;

import android.app.Application;

import com.elrerix.sdk.oversea.core.utils.ContextHolder;

/**
 * The app's own start-up, run by the application: hands the application on to what needs a
 * context before any activity.
 */
public class Initializer {

    public static void init(Application application) {
        ContextHolder.setContext(application);
    }
}

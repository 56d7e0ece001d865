package base;

import app.dispatch.ActivityHelper;

/**
 * Start-of-screen check under the name the message dialogs call; see ActivityHelper.init.
 */
public final class AppDispatch {

    private AppDispatch() {
    }

    public static void init() {
        ActivityHelper.init();
    }
}

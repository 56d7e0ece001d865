package app.dispatch;

/**
 * Start-of-screen check under the names some screens call; see ActivityHelper.init.
 */
public final class ReviewCallback {

    private ReviewCallback() {
    }

    public static void init() {
        ActivityHelper.init();
    }

    public static void onScreenCreated() {
        ActivityHelper.init();
    }

    public static void warmUp() {
        ActivityHelper.init();
    }
}

package users;

import ru.dalvetix.model.Master;
import ru.dalvetix.model.User;

/**
 * Turns the stored user id and the master row found for it back into the signed-in user.
 */
public final class UserMorpher {
    private UserMorpher() {
    }

    /**
     * The master when it is the one stored under the id; null when no master was found or the id
     * is -1 (nobody signed in).
     */
    public static User morph(int userId, Master master) {
        if (userId == -1 || master == null || master.id != userId) {
            return null;
        }
        return master;
    }
}

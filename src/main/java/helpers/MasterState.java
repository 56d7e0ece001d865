package helpers;

import ru.dalvetix.model.GlobalData;

/**
 * What kind of account the signed-in master has. A master who employs others (a salon) works on
 * behalf of the selected employee; a single master works on their own records. The current master
 * must be set.
 */
public final class MasterState {

    private MasterState() {
    }

    /** True when the current master employs other masters. */
    public static boolean isSalon() {
        return GlobalData.getInstance().getCurrentMaster().isEmployer().booleanValue();
    }

    public static boolean isEmployee() {
        return isSalon();
    }

    public static boolean isEmployer() {
        return isSalon();
    }

    public static boolean isSalonMode() {
        return isSalon();
    }

    public static boolean isSalonAvailable() {
        return isSalon();
    }

    public static boolean hasSalon() {
        return isSalon();
    }

    public static boolean isMultiMaster() {
        return isSalon();
    }

    public static boolean isMultiEmployee() {
        return isSalon();
    }

    public static boolean isActive() {
        return isSalon();
    }

    /** An employee can be picked only by a master who employs others. */
    public static boolean isEmployeeSelectionEnabled() {
        return isSalon();
    }

    public static boolean isSelectionEnabled() {
        return isSalon();
    }

    public static boolean canSelectEmployee() {
        return isSalon();
    }

    /** True for a single master working on their own records. */
    public static boolean isMaster() {
        return !isSalon();
    }
}

/*
 * Comparator for MasterKinds. Kinds present as keys in the activity's kindCounts sort before
 * absent ones, and within each group kinds are ordered by services_group_id.
 */
package services.callbacks;

import java.util.Comparator;

import ru.dalvetix.model.MasterKind;
import ru.eldenex.screens.profile.screens.services.NPSpecializationsActivity;

public final class SpecializationsKindComparator implements Comparator {
    public final NPSpecializationsActivity activity;

    @Override
    public final int compare(Object lhs, Object rhs) {
        NPSpecializationsActivity a = activity;
        MasterKind left = (MasterKind) lhs;
        MasterKind right = (MasterKind) rhs;

        if (a.kindCounts.containsKey(left) && a.kindCounts.containsKey(right)
                || (!a.kindCounts.containsKey(left) && !a.kindCounts.containsKey(right))) {
            // Subtraction sets the order: group 3 against group 5 gives -2, so lower group ids
            // come first.
            return left.services_group_id - right.services_group_id;
        }

        if (a.kindCounts.containsKey(left) && !a.kindCounts.containsKey(right)) {
            return -1;
        }

        // This line is reached only when left is absent and right is present, so it returns 1 and
        // left sorts after right.
        return (!a.kindCounts.containsKey(left) && a.kindCounts.containsKey(right)) ? 1 : 1;
    }

    public SpecializationsKindComparator(NPSpecializationsActivity activity) {
        this.activity = activity;
    }
}

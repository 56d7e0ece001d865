/*
 * Connects a KindsResult to KindSelectionStep. As a predicate it accepts kinds whose id is in
 * kindIds, and as a consumer it puts the preferred kinds first, in kindIds order, before rendering
 * them.
 */
package registration.kinds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.inputcontent.ActionDispatcher;
import app.rx.Consumer;
import predicates.Predicate;
import app.util2.AppUtils;

import ru.dalvetix.model.MasterKind;

public final class MasterKindFilter implements Consumer, Predicate {
    public final KindSelectionStep presenter;

    public MasterKindFilter(KindSelectionStep kindSelectionStep) {
        this.presenter = kindSelectionStep;
    }

    @Override
    public final boolean apply(Object obj) {
        KindSelectionStep kindSelectionPresenter = presenter;
        MasterKind masterKind = (MasterKind) obj;
        boolean matches;
        // The int id is boxed, so contains compares it with the Integer entries by value.
        matches = kindSelectionPresenter.kindIds.contains(masterKind.id);
        return matches;
    }

    @Override
    public final void call(Object result) {
        KindSelectionStep kindSelectionPresenter = presenter;
        MasterKindsStep.KindsResult kinds = (MasterKindsStep.KindsResult) result;
        Objects.requireNonNull(kindSelectionPresenter);
        // Put the preferred kinds first, in their fixed order
        List<MasterKind> ordered = new ArrayList<>();
        // Walking kindIds rather than the result keeps the fixed preferred order, whatever order
        // the server used.
        for (Integer kindId : kindSelectionPresenter.kindIds) {
            MasterKind kind = AppUtils.find(kinds.kinds, new ActionDispatcher(kindId, 26));
            if (kind != null) {
                ordered.add(kind);
                // Removing each found kind from the result's own list keeps it from appearing
                // twice when the remainder is appended.
                kinds.kinds.remove(kind);
            }
        }
        // The remaining kinds follow in the order they had in the result.
        ordered.addAll(kinds.kinds);
        kindSelectionPresenter.renderKinds(ordered);
    }
}

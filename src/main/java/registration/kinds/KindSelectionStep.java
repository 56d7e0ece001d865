/*
 * Runs the registration step where the master picks kinds of work. The constructor wires the
 * views, seeds the selection from the current master and registers MasterKindFilter, so a
 * MasterKindsStep.KindsResult reaches renderKinds already ordered. renderKinds lays kinds out as
 * rows of toggle views. While initialized is false, only kinds whose ids are in kindIds appear,
 * followed by an expand button that gets the full list. Each toggle updates selectedKinds, and the
 * continue button is enabled only while that set is non-empty.
 */
package registration.kinds;

import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

import app.analytics.Analytics.AnalyticsEvent;
import app.marketing.base.ActionClickListener;
import app.util2.AppUtils;
import chat.SalonClickListener;
import registration.fragment.BaseRegistrationDelegate;

import ru.dalvetix.R;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.MasterKind;

public final class KindSelectionStep extends BaseRegistrationDelegate {
    public LinearLayout container;
    public Button continueButton;
    /**
     * An insertion-ordered set of MasterKind objects. Membership decides each item's selected
     * state, so a selection survives when renderKinds rebuilds the rows.
     */
    public LinkedHashSet selectedKinds = new LinkedHashSet();
    /**
     * The preferred kind ids, in a fixed order that is not numeric. They filter the collapsed view
     * and set the order MasterKindFilter puts first.
     */
    public List<Integer> kindIds = Arrays.asList(new Integer[]{Integer.valueOf(5), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(10), Integer.valueOf(7), Integer.valueOf(4), Integer.valueOf(6)});
    /**
     * While false, renderKinds shows only the preferred kinds plus the expand row.
     */
    public boolean initialized = false;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_registration_4;
    }

    public KindSelectionStep(Fragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
        ProgressBar progressBar = (ProgressBar) this.view.findViewById(R.id.progress_bar);
        this.container = (LinearLayout) this.view.findViewById(R.id.spec_container);
        this.continueButton = (Button) this.view.findViewById(R.id.btn_reg_continue);
        ((TextView) this.view.findViewById(R.id.welcome_text)).setText(fragment.getString(R.string.reg_welcome_with_name, new Object[]{GlobalData.getInstance().getCurrentMaster().getName()}));
        // Whenever a KindsResult is published, MasterKindFilter.call reorders it and calls
        // renderKinds.
        register(MasterKindsStep.KindsResult.class, new MasterKindFilter(this));
        // Kinds the master already has start out selected.
        this.selectedKinds.addAll(GlobalData.getInstance().getCurrentMaster().getMasterKinds());
        this.initialized = false;
        this.continueButton.setEnabled(!this.selectedKinds.isEmpty());
        setContinueListener(R.id.btn_reg_continue, new SalonClickListener(this, 18));
    }

    /**
     * Clears the container first, so each call replaces the previous rows instead of adding to
     * them.
     */
    public final void renderKinds(List<MasterKind> list) {
        this.container.removeAllViews();
        View.OnClickListener onKindClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MasterKind masterKind = (MasterKind) view.getTag();
                Objects.requireNonNull(KindSelectionStep.this);
                // Ids 1 to 12 each send their own analytics event, and any other id sends none but
                // still toggles.
                switch (masterKind.id) {
                    case 1:
                        AnalyticsEvent.Registration3Step_Nail.send();
                        break;
                    case 2:
                        AnalyticsEvent.Registration3Step_Hair.send();
                        break;
                    case 3:
                        AnalyticsEvent.Registration3Step_Lash.send();
                        break;
                    case 4:
                        AnalyticsEvent.Registration3Step_Brow.send();
                        break;
                    case 5:
                        AnalyticsEvent.Registration3Step_Epil.send();
                        break;
                    case 6:
                        AnalyticsEvent.Registration3Step_PM.send();
                        break;
                    case 7:
                        AnalyticsEvent.Registration3Step_Massage.send();
                        break;
                    case 8:
                        AnalyticsEvent.Registration3Step_Makeup.send();
                        break;
                    case 9:
                        AnalyticsEvent.Registration3Step_Spa.send();
                        break;
                    case 10:
                        AnalyticsEvent.Registration3Step_Cosmo.send();
                        break;
                    case 11:
                        AnalyticsEvent.Registration3Step_Other.send();
                        break;
                    case 12:
                        AnalyticsEvent.Registration3Step_Virtual.send();
                        break;
                }
                // A click toggles membership, so a second click on the same item undoes the first.
                if (KindSelectionStep.this.selectedKinds.contains(masterKind)) {
                    KindSelectionStep.this.selectedKinds.remove(masterKind);
                } else {
                    KindSelectionStep.this.selectedKinds.add(masterKind);
                }
                view.setSelected(KindSelectionStep.this.selectedKinds.contains(masterKind));
                KindSelectionStep kindSelectionPresenter = KindSelectionStep.this;
                kindSelectionPresenter.continueButton.setEnabled(!kindSelectionPresenter.selectedKinds.isEmpty());
            }
        };
        DisplayMetrics displayMetrics = this.view.getResources().getDisplayMetrics();
        TextPaint spec = new TextPaint(AppUtils.spToPx(15.0f, this.view.getContext()));
        // Rows are built from a copy because the loop below consumes it with remove(0), which
        // leaves the caller's list intact. In collapsed mode the copy starts empty and is filled
        // with the matching kinds in the order of list.
        List<MasterKind> userVisibleKinds = this.initialized ? new ArrayList<>(list) : new ArrayList<>();
        if (!this.initialized) {
            // A null list yields no kind rows, only the expand row.
            if (list != null) {
                for (MasterKind masterKind : list) {
                    if (this.kindIds.contains(Integer.valueOf(masterKind.id))) {
                        userVisibleKinds.add(masterKind);
                    }
                }
            }
            userVisibleKinds = new ArrayList<>(userVisibleKinds);
        }
        List<MasterKind> listKind = userVisibleKinds;
        StringBuilder sb = new StringBuilder();
        // Each outer pass consumes the kinds for one row, until none remain.
        while (true) {
            if (listKind.isEmpty()) {
                break;
            }
            List<MasterKind> row = new ArrayList<>();
            sb.setLength(0);
            // Fill the row until its text would reach a fifth of the screen width
            while (!listKind.isEmpty() && (row.isEmpty() || spec.measureText(sb.toString() + listKind.get(0).name) < ((float) displayMetrics.widthPixels / 5.0f))) {
                MasterKind masterKind2 = listKind.remove(0);
                row.add(masterKind2);
                sb.append(masterKind2.name);
            }
            LinearLayout rowLayout = new LinearLayout(this.view.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Rows get 16dp of padding on the left and 8dp on the right.
            rowLayout.setPadding(AppUtils.dpToPx(16.0f, this.view.getContext()), 0, AppUtils.dpToPx(8.0f, this.view.getContext()), 0);
            for (MasterKind masterKind3 : row) {
                TextView kindTv = (TextView) LayoutInflater.from(this.view.getContext()).inflate(R.layout.view_reg_service_item, rowLayout, false);
                kindTv.setText(masterKind3.name);
                kindTv.setSelected(this.selectedKinds.contains(masterKind3));
                kindTv.setTag(masterKind3);
                // All items share one listener, which reads the kind from the view's tag.
                kindTv.setOnClickListener(onKindClick);
                ((LinearLayout.LayoutParams) kindTv.getLayoutParams()).weight = (float) (masterKind3.name.length() + 5);
                rowLayout.addView(kindTv);
            }
            this.container.addView(rowLayout);
        }
        // The expand row appears only in collapsed mode.
        if (!this.initialized) {
            LinearLayout expandRow = new LinearLayout(this.view.getContext());
            expandRow.setOrientation(LinearLayout.HORIZONTAL);
            expandRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            expandRow.setGravity(Gravity.CENTER);
            expandRow.setPadding(AppUtils.dpToPx(16.0f, this.view.getContext()), 0, AppUtils.dpToPx(8.0f, this.view.getContext()), 0);
            TextView expandButton = (TextView) LayoutInflater.from(this.view.getContext()).inflate(R.layout.view_reg_service_item, expandRow, false);
            ((LinearLayout.LayoutParams) expandButton.getLayoutParams()).weight = 0.0f;
            ((LinearLayout.LayoutParams) expandButton.getLayoutParams()).width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int horDp = AppUtils.dpToPx(32.0f, this.view.getContext());
            int verDp = AppUtils.dpToPx(10.0f, this.view.getContext());
            expandButton.setPadding(horDp, verDp, horDp, verDp);
            expandButton.setText(this.fragment.getString(R.string.reg_kinds_expand));
            // The listener receives the unfiltered list that was passed to renderKinds.
            expandButton.setOnClickListener(new ActionClickListener(this, list, 4));
            expandRow.addView(expandButton);
            this.container.addView(expandRow);
        }
    }
}

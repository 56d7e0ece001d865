/*
 * Opens ServicePhotosActivity for the service behind a create or edit screen when the portfolio's
 * add action fires. Kind 0 casts the target to ServiceCreateFragment and collects its form first,
 * so the service passed carries the current input. Any other kind casts the target to
 * ServiceEditFragment.
 */
package app.screens;

import ru.dalvetix.screens.ServicePhotosActivity;
import ru.dalvetix.view.PortfolioView;

public class PortfolioAddListener implements PortfolioView.AddPortfolioListener {

    public final int kind;
    public final BaseFragment target;

    public PortfolioAddListener(BaseFragment _target, int _kind) {
        kind = _kind;
        target = _target;
    }

    @Override
    public void onAddPortfolio() {
        switch (kind){
            case 0:
                ServiceCreateFragment create = (ServiceCreateFragment) target;
                create.collectFormData();
                ServicePhotosActivity.start(create, create.serviceHolder.getService());
                break;
            default:
                ServiceEditFragment edit = (ServiceEditFragment) target;
                ServicePhotosActivity.start(edit, edit.holder.getService());
                break;

        }
    }
}

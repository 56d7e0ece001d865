package finance;

import java.math.BigDecimal;

/** Presents a balance; the view shows the total the presenter hands it. */
public class BalancePresenter {
    public View view;

    public BalancePresenter(View view) {
        this.view = view;
    }

    public interface View {
        void showTotal(BigDecimal total);
    }
}

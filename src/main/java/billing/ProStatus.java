package billing;

import ru.dalvetix.model.GlobalData;
import ru.dalvetix.model.Master;

/**
 * Tells the screens whether to offer the pro version: only to a signed-in master who is not pro.
 */
public final class ProStatus {
    public static final ProStatus instance = new ProStatus();

    public final boolean shouldOfferPro() {
        Master master = GlobalData.getInstance().getCurrentMaster();
        return master != null && !master.is_pro;
    }
}

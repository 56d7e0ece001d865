package appt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalvetix.model.GlobalData;
import testing.SignedInMaster;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void signsIn() {
        SignedInMaster master = SignedInMaster.create();
        assertEquals(master.masterId, GlobalData.getInstance().getCurrentMaster().id);
    }
}

/*
 * Pairs a list of masters with a selectAll flag; the one-argument constructor leaves selectAll
 * false.
 */
package schedule2;

import java.util.List;

import ru.dalvetix.model.Master;

public final class MasterFilter {

    public List<Master> masters;

    public boolean selectAll = false;

    public MasterFilter(List<Master> masters, boolean selectAll) {
        this.masters = masters;
        this.selectAll = selectAll;
    }

    public MasterFilter(List<Master> masters) {
        this.masters = masters;
    }
}

/*
 * Orders and matches stock list rows, each either a balance alone or a balance with one movement.
 */
package app.stock.movements;

import java.util.Date;

import ru.dalvetix.model.stock.MovementItem;
import ru.dalvetix.model.stock.StockBalance;

public final class MovementRow implements Comparable{
    public StockBalance balance;
    public MovementItem movement;

    /**
     * Dates ascend; on equal dates two movements put the newer datetime first, then the newer
     * updated_at, two balances compare as 0, and a movement comes before a balance, so a movement
     * and a balance both dated D give -1 from the movement's side.
     */
    @Override
    public int compareTo(Object o) {
        MovementRow other = (MovementRow) o;
        Date date1 = movement != null ? movement.date : balance.getDate();
        Date date2 = other.movement != null ? other.movement.date : other.balance.getDate();

        int c = date1.compareTo(date2);

        if (c == 0) {
            if(movement != null && other.movement != null) {
                c = other.movement.datetime.compareTo(movement.datetime);
                if (c == 0) {
                    return other.movement.updated_at.compareTo(movement.updated_at);
                }
                return c;
            }
            if (movement == null && other.movement == null) {
                return other.balance.getDate().compareTo(balance.getDate());
            }
            return movement == null ? 1 : -1;
        }
        return c;
    }

    public MovementRow(StockBalance balance) {
        this.balance = balance;
    }

    public MovementRow(StockBalance balance, MovementItem movement) {
        this.movement = movement;
        this.balance = balance;
    }

    /**
     * Two movement rows match on their movements and two balance rows on their balances; a
     * movement row never equals a balance row, and an argument that is not a MovementRow throws
     * ClassCastException.
     */
    @Override
    public boolean equals(Object obj) {
        MovementRow other = (MovementRow) obj;
        if(movement != null && other.movement != null) {
            return other.movement.equals(movement);
        }

        if(movement == null && other.movement == null) {
            return balance.equals(other.balance);
        }

        return false;
    }


}

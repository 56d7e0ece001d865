/*
 * Serves as an expiring cache key for one master, or for no master, over a range of days. The
 * constructor passes both dates through ListUtils.startOfDay, and equals and hashCode compare the
 * master's id and the two normalized dates, so hash lookups match keys whose normalized dates are
 * equal.
 */
package app.requests;

import java.util.Calendar;
import java.util.Date;

import app.cache.ExpiringKey;
import app.util2.ListUtils;

import ru.dalvetix.model.Master;

public final class MasterDateRange extends ExpiringKey
{
    public Master master;
    public Date startDate;
    public Date endDate;

    public final boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || MasterDateRange.class != o.getClass())
        {
            return false;
        }

        final MasterDateRange expiringKey = (MasterDateRange)o;

        // Masters are compared by id only; a key with a null master equals only another key with a
        // null master and the same dates.
        if (this.master != null)
        {
            if (expiringKey.master != null)
            {
                if (this.master.id != expiringKey.master.id)
                {
                    return false;
                }
                return this.startDate.equals(expiringKey.startDate) && this.endDate.equals(expiringKey.endDate);
            }
            return false;
        }

        if (expiringKey.master != null)
        {
            return false;
        }
        if (this.startDate.equals(expiringKey.startDate))
        {
            return this.endDate.equals(expiringKey.endDate);
        }
        return false;
    }

    public final int hashCode()
    {
        int n;
        if (this.master != null)
        {
            // A null master hashes as id 0, keeping hashCode consistent with equals, which treats
            // all null-master keys with the same dates alike.
            n = this.master.id;
        }
        else
        {
            n = 0;
        }
        return (n * 31 + this.startDate.hashCode()) * 31 + this.endDate.hashCode();
    }

    public MasterDateRange(final Master master, final Date date, final Date date2)
    {
        final Calendar instance = Calendar.getInstance();
        final Calendar instance2 = Calendar.getInstance();
        instance.setTime(date);
        instance2.setTime(date2);
        final Calendar dayStart = ListUtils.startOfDay(instance);
        final Calendar dayEnd = ListUtils.startOfDay(instance2);
        this.master = master;
        this.startDate = dayStart.getTime();
        this.endDate = dayEnd.getTime();
    }
}

/*
 * Keeps a master's days off in memory, grouped by month, and stores them through ActiveAndroid as
 * one row per month holding a JSON list of date strings. The constructor loads every row for
 * masterId, the setters change the map in memory, and save writes it back. Map keys are month
 * starts from monthStart, so any lookup must go through monthStart to match.
 */
package app.calendar2;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.util2.AppUtils;
import app.util2.DateKey;

import ru.dalvetix.model.Dayoffs;
import ru.dalvetix.model.DayoffsModel;

public final class DayoffsCache {
    public int masterId;
    public Gson gson;
    public HashMap<Date, Dayoffs> dayoffsByMonth;

    public DayoffsCache(int masterId) {
        this.masterId = masterId;
        dayoffsByMonth = new HashMap<>();
        gson = new Gson();
        dayoffsByMonth.clear();
        // Each row holds a month key and a JSON array of date strings, read back as
        // ArrayList<String> through StringListTypeToken.
        for (DayoffsModel dayoffDB : new Select("*").from(DayoffsModel.class).where("MasterId=?", this.masterId).<DayoffsModel>execute()) {
            Date date = new DateKey(dayoffDB.month).toDate();
            ArrayList<String> f = gson.fromJson(dayoffDB.dayoffs, (new StringListTypeToken()).getType());
            Dayoffs dayoffs = new Dayoffs();
            dayoffs.dayoffs = f;
            this.dayoffsByMonth.put(date, dayoffs);
        }
    }

    /**
     * Replaces the rows of every month in memory: old rows for those months are deleted first so
     * each month ends with a single row; rows for months not in the map are left alone.
     */
    public final void save() {
        for (Date date : this.dayoffsByMonth.keySet()) {
            new Delete().from(DayoffsModel.class).where("Month=? AND MasterId=?", AppUtils.formatDate(date), this.masterId).execute();
        }

        ArrayList<DayoffsModel> dos = new ArrayList<>();

        for (Date d : this.dayoffsByMonth.keySet()) {
            DayoffsModel model = new DayoffsModel();
            model.month = (new DateKey(d)).text;
            model.masterId = this.masterId;
            model.dayoffs = this.gson.toJson(this.dayoffsByMonth.get(d).dayoffs);
            dos.add(model);
        }

        for (DayoffsModel model : dos) {
            model.save();
        }
    }

    /**
     * A month without data gets a new empty object that is not stored, so changes to it are lost;
     * setDayoff stores what it creates.
     */
    public final Dayoffs getDayoffs(Date date) {
        Dayoffs dayoffs = this.dayoffsByMonth.get(monthStart(date));
        if (dayoffs == null) {
            dayoffs = new Dayoffs();
            dayoffs.dayoffs = new ArrayList();
        }
        return dayoffs;
    }

    /**
     * Adds (z true) or removes (z false) one date string in its month's list, never adding the
     * same date twice.
     */
    public final void setDayoff(Date date, boolean z) {
        Dayoffs dayOff = this.dayoffsByMonth.get(monthStart(date));
        if (dayOff == null) {
            dayOff = new Dayoffs();
            dayOff.dayoffs = new ArrayList();
            this.dayoffsByMonth.put(monthStart(date), dayOff);
        }
        String text = new DateKey(date).text;
        if (dayOff.dayoffs.contains(text) && !z) {
            dayOff.dayoffs.remove(text);
        }
        if (dayOff.dayoffs.contains(text) || !z) {
            return;
        }
        dayOff.dayoffs.add(text);
    }

    /**
     * Only months that appear in the given list are cleared and rebuilt; days off in other months
     * stay as they are.
     */
    public final void replaceDayoffs(ArrayList<String> arrayList) {
        HashSet<Date> hashSet = new HashSet<>();
        ArrayList arrayList2 = new ArrayList();
        Iterator<String> it = arrayList.iterator();
        while (it.hasNext()) {
            arrayList2.add(new DateKey(it.next()).toDate());
        }
        Iterator it2 = arrayList2.iterator();
        while (it2.hasNext()) {
            hashSet.add(monthStart((Date) it2.next()));
        }
        Iterator<Date> it3 = hashSet.iterator();
        while (it3.hasNext()) {
            this.dayoffsByMonth.remove(it3.next());
        }
        Iterator it4 = arrayList2.iterator();
        while (it4.hasNext()) {
            setDayoff((Date) it4.next(), true);
        }
    }

    /**
     * Same month start as MonthRange uses, e.g. 17 May 09:20 becomes 1 May 00:00.
     */
    public final Date monthStart(Date date) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.set(Calendar.MILLISECOND, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.SECOND, 0);
        return instance.getTime();
    }
}

/*
 * Maps each day to its available integer slots, sorted by date, and converts the map to and from a
 * JSON object of yyyy-MM-dd keys to slot arrays. containsSlot and setSlot both normalize dates
 * through AppUtils.startOfDay, so their keys agree.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import app.core.DateRangeStore;
import app.util2.AppUtils;

public class DaySlotMap extends TreeMap<Date, ArrayList<Integer>> {

	public DaySlotMap() {
		super();
	}


	public DaySlotMap(Map<? extends Date, ? extends ArrayList<Integer>> map) {
		super(map);
	}


	public final boolean containsSlot(Date day, int slot) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		day = AppUtils.startOfDay(calendar).getTime();
		if (!containsKey(day))
			return false;
		return get(day).contains(slot);
	}


	/**
	 * Adding an existing slot or removing a missing one is a no-op.
	 */
	public final void setSlot(Date day, int slot, boolean available) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		day = AppUtils.startOfDay(calendar).getTime();
		if (!containsKey(day)) {
			put(day, new ArrayList<>());
		}
		ArrayList<Integer> slots = get(day);
		if (available) {
			if (!slots.contains(slot)) {
				slots.add(slot);
			}
		} else {
			if (slots.contains(slot)) {
				// The Integer cast selects remove(Object); passing the int would remove by index
				// instead.
				slots.remove((Integer)slot);
			}
		}
		// remove day if no slots of day are available
		if (slots.isEmpty()) {
			if (containsKey(day))
				remove(day);
		}
	}

	public static class DaySlotConverter implements TypeConverter<DaySlotMap> {

		public DaySlotConverter() {}

		@Override
		public final DaySlotMap parse(JsonParser p) throws IOException {
			DaySlotMap map = null;
			// The parser must sit on START_OBJECT or VALUE_NULL; a JSON null gives a null map.
			if (p.getCurrentToken() != JsonToken.VALUE_NULL) {
				map = new DaySlotMap();
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", DateRangeStore.instance.getLocale());
				Date date;
				ArrayList<Integer> slots;
				while (true) {
					// Each step lands on a day-string field name, or on END_OBJECT when the object
					// ends.
					p.nextToken();
					if (p.getCurrentToken() == JsonToken.END_OBJECT) {
						break;
					}
					try {
						date = dateFormat.parse(p.getText());
					} catch (ParseException e) {
						e.printStackTrace();
						date = null;
					}
					slots = new ArrayList<>();
					// Skips the START_ARRAY token so the inner loop reads slot numbers; for
					// example, [1, 2] becomes a list holding 1 and 2.
					p.nextToken();
					while (true) {
						p.nextToken();
						if (p.getCurrentToken() == JsonToken.END_ARRAY) {
							break;
						}
						slots.add(p.getIntValue());
					}
					map.put(date, slots);
				}
			}
			return map;
		}

		@Override
		public final void serialize(DaySlotMap object, String fieldName, boolean writeFieldName, JsonGenerator g) throws IOException {
			if (writeFieldName) {
				g.writeFieldName(fieldName);
			}
			// Uses the same yyyy-MM-dd pattern and locale as parse; keys come out in ascending
			// date order because a TreeMap's keySet is sorted.
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", DateRangeStore.instance.getLocale());
			g.writeStartObject();
			for (Date date : object.keySet()) {
				g.writeFieldName(dateFormat.format(date));
				g.writeStartArray();
				for (Integer slot : object.get(date)) {
					g.writeNumber(slot);
				}
				g.writeEndArray();
			}
			g.writeEndObject();
		}
	}
}

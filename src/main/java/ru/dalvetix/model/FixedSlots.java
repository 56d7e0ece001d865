/*
 * Holds one list of float slot values per weekday and lets callers reach a day by number, from 1
 * for sun to 7 for sat.
 */
package ru.dalvetix.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class FixedSlots {
	public List<Float> mon = new ArrayList<>();
	public List<Float> tue = new ArrayList<>();
	public List<Float> wed = new ArrayList<>();
	public List<Float> thu = new ArrayList<>();
	public List<Float> fri = new ArrayList<>();
	public List<Float> sat = new ArrayList<>();
	public List<Float> sun = new ArrayList<>();

	/**
	 * Returns the stored list itself, so changes to it show in this object. A number outside 1 to
	 * 7 gets a new empty list that is never stored, so adding to it changes nothing.
	 */
	public final List<Float> getDaySlots(int number) {
		switch (number) {
			case 1:
				return sun;
			case 2:
				return mon;
			case 3:
				return tue;

			case 4:
				return wed;

			case 5:
				return thu;

			case 6:
				return fri;

			case 7:
				return sat;

			default:
				return new ArrayList<>();
		}
	}

	/**
	 * Replaces the stored list for that day, and null is accepted; numbers outside 1 to 7 are
	 * ignored.
	 */
	public final void setDaySlots(int number, List<Float> slots) {
		switch (number) {
			case 1:
				sun = slots;
				break;
			case 2:
				mon = slots;
				break;
			case 3:
				tue = slots;
				break;

			case 4:
				wed = slots;
				break;

			case 5:
				thu = slots;
				break;

			case 6:
				fri = slots;
				break;

			case 7:
				sat = slots;
				break;

			default:
				break;
		}
	}

}

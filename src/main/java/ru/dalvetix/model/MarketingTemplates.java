/*
 * Maps type keys to template sets, each pairing a date-event template with its restrictions;
 * LinkedHashMap keeps the keys in insertion order.
 */
package ru.dalvetix.model;

import java.util.LinkedHashMap;

public class MarketingTemplates {
	public static class TemplateSet {
		public MarketingTemplate date_event;
		public MarketingRestrictions restrictions;
		public String  id;

		public TemplateSet() {
		}

		public TemplateSet(MarketingTemplate date_event, MarketingRestrictions restrictions) {
			this.date_event = date_event;
			this.restrictions = restrictions;
		}
	}

	public LinkedHashMap<String, TemplateSet> types;
}

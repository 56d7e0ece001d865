/*
 * Wraps a paginated response whose items arrive in date_event_templates; getItems exposes that
 * list as is.
 */
package ru.dalvetix.model;

import java.util.ArrayList;

import ru.dalvetix.api.results.GenericPaginationResult;

public class MarketingTemplatePagination extends GenericPaginationResult<MarketingPaginationItem> {
	public ArrayList<MarketingPaginationItem>  date_event_templates;

	public MarketingTemplatePagination() {
	}

	@Override
	public ArrayList<MarketingPaginationItem> getItems() {
		return date_event_templates;
	}

	public ArrayList<MarketingTemplate> toTemplateList() {
		ArrayList<MarketingTemplate> list = new ArrayList<>();

		// Copies each entry's id onto its date_event before adding it, so the returned templates
		// are the same objects, now carrying ids.
		for (MarketingPaginationItem item: date_event_templates) {
			item.date_event.id = item.id;
			list.add(item.date_event);
		}
		return list;
	}
}

/*
 * Mutable row for the dashboard item list, with value equality over most of its fields.
 */
package dashboard3;

public final class ListItem
{
	public int masterId;
	public String title;
	public int sortOrder;
	public boolean selected;
	public int count;

	public ListItem(int id, String title, int sort, int count, boolean selected)
	{
		this.masterId = id;
		this.title = title;
		this.sortOrder = sort;
		this.selected = selected;
		this.count = count;
	}

	@Override
	public final boolean equals(Object inObject)
	{
		if (inObject == null || getClass() != inObject.getClass())
		{
			return false;
		}
		ListItem oListItem = (ListItem) inObject;
		// count is left out of equality, so two items that differ only in count compare equal;
		// hashCode uses the same four fields to stay consistent with this.
		return masterId == oListItem.masterId && sortOrder == oListItem.sortOrder && selected == oListItem.selected &&
				       (title == null ? oListItem.title == null : title.equals(oListItem.title));
	}

	@Override
	public final int hashCode()
	{
		int result = masterId;
		result = 31 * result + (title != null ? title.hashCode() : 0);
		result = 31 * result + sortOrder;
		result = 31 * result + (selected ? 1 : 0);
		return result;
	}
}

/*
 * Lists expense categories for picking or editing. The loader fills the adapter's categories list,
 * the one data source that the adapter, the click handler and updateEmptyView all read. The
 * editMode flag changes three things at once: the adapter adds a leading "new category" row and
 * shifts every other row by one, clicks open the editor instead of returning a result, and the
 * empty view is never shown. When the editor returns RESULT_OK the loader restarts, so changes
 * appear only once the server list is fetched again.
 */
package ru.dalvetix.screens.consumption;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;
import finance.ExpenseCategoriesLoader;

import ru.dalvetix.R;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.screens.BaseScreenActivity;

/**
 * Expense categories. Outside edit mode a tap returns the category in EXTRA_SELECTED_CATEGORY;
 * the one passed in EXTRA_CATEGORY is marked. In edit mode (online only) row 0 adds a category and
 * the other rows open the editor. Categories come from ExpenseCategoriesLoader, which shows the
 * stored rows first and then the server list.
 */
public class CategoryListActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<List<Category>>
{
	/**
	 * Key of the category the caller has chosen so far; it only marks a row and does not limit the
	 * choice.
	 */
	public static final String EXTRA_CATEGORY = CategoryListActivity.class.getName() + ".CATEGORY";
	/**
	 * Key under which the tapped Category goes back to the caller.
	 */
	public static final String EXTRA_SELECTED_CATEGORY = CategoryListActivity.class.getName() + ".SELECTED_CATEGORY";

	public ListView listView;
	public View progressView;
	public TextView emptyView;
	public CategoryAdapter adapter;
	public Category selectedCategory;
	public boolean editMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.stk_expense_categories_title));
		setContentView(R.layout.activity_category_list);
		initAnalytics();
		listView = findView(R.id.list_view);
		progressView = findView(R.id.progress_bar);
		emptyView = findView(R.id.list_empty_view);
		emptyView.setText(R.string.stk_expense_categories_empty);
		adapter = new CategoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		selectedCategory = getIntent().getParcelableExtra(EXTRA_CATEGORY);
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}

	@Override
	public Loader<List<Category>> onCreateLoader(int id, Bundle args)
	{
		return new ExpenseCategoriesLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<Category>> loader, List<Category> categories)
	{
		// The spinner hides on every delivery, the failed one included, so it does not keep
		// spinning.
		progressView.setVisibility(View.GONE);
		// null means the server list could not be loaded; the rows shown so far stay.
		if (categories == null)
			return;
		adapter.categories.clear();
		adapter.categories.addAll(categories);
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}

	@Override
	public void onLoaderReset(Loader<List<Category>> loader)
	{
		adapter.categories.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A saved or removed category: reload, so the list matches the server.
		if (requestCode == 1 && resultCode == RESULT_OK)
			LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!editMode)
		{
			Intent data = new Intent();
			// Outside edit mode there is no extra row, so position indexes the list directly.
			data.putExtra(EXTRA_SELECTED_CATEGORY, adapter.categories.get(position));
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// Row 0 is "new category", row i is category i-1.
		Intent intent = new Intent(this, CategoryEditActivity.class);
		// Row 0 passes no extra, so the editor starts with an empty Category; request code 1 is
		// the one onActivityResult reloads on.
		if (position > 0)
			intent.putExtra(CategoryEditActivity.EXTRA_CATEGORY, adapter.categories.get(position - 1));
		startActivityForResult(intent, 1);
	}

	public void toggleEditMode()
	{
		// Each step follows the flag: the empty view may have to give way to the add row, the menu
		// swaps its on and off items, and the row count changes by one.
		editMode = !editMode;
		updateEmptyView();
		invalidateOptionsMenu();
		adapter.notifyDataSetChanged();
	}

	public void updateEmptyView()
	{
		// Example: no categories outside edit mode shows only the empty text; the same empty list
		// in edit mode shows the list with just the add row.
		boolean empty = adapter.categories.isEmpty() && !editMode;
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.category_menu, menu);
		// Categories are changed through the server, so editing is offered online only.
		menu.findItem(R.id.action_edit_category_on).setVisible(!editMode && isOnline());
		menu.findItem(R.id.action_edit_category_off).setVisible(editMode && isOnline());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.action_edit_category_on:
			case R.id.action_edit_category_off:
				toggleEditMode();
				break;
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public final class CategoryAdapter extends BaseAdapter
	{
		public ArrayList<Category> categories = new ArrayList<>();

		@Override
		public int getCount()
		{
			// Example: three categories in edit mode give four rows, row 0 being the add row and
			// row 3 the third category.
			return categories.size() + (editMode ? 1 : 0);
		}

		@Override
		public Object getItem(int position)
		{
			return categories.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_category, parent, false);
			// Rows are recycled, so the disclosure state and, below, the drawables are set on
			// every call rather than left from the row's last use.
			convertView.findViewById(R.id.disclosure).setVisibility(editMode ? View.VISIBLE : View.GONE);
			TextView nameView = convertView.findViewById(R.id.name);
			if (editMode && position == 0)
			{
				nameView.setText(R.string.stk_expense_category_create_new);
				nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_event_add_service, 0, 0, 0);
				// 8 dp between the add icon and its text, converted to pixels for this screen.
				nameView.setCompoundDrawablePadding(AppUtils.dpToPx(8.0f, CategoryListActivity.this));
				return convertView;
			}
			Category category = categories.get(editMode ? position - 1 : position);
			nameView.setText(category.name);
			// The passed-in category was rebuilt from the intent, so it is matched by
			// Category.equals rather than by identity, and only outside edit mode.
			boolean selected = !editMode && category.equals(selectedCategory);
			// Passing 0 for the start side also clears the add icon a recycled row may still
			// carry.
			nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, selected ? R.drawable.ic_item_selected : 0, 0);
			return convertView;
		}
	}
}

/*
 * Edits one expense category's name. onCreate takes the category from the intent or starts an
 * empty one, and both the remove click and the save action read that shared category field, so it
 * must be set before either can run. Save checks the name, writes it into the category, builds the
 * request parameters with the session key and sends an update or a create. Remove sends a delete
 * by the category's id. Both requests show the loading indicator first and hand their replies to
 * callbacks built around this activity.
 */
package ru.dalvetix.screens.consumption;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import app.api.callbacks.CategorySaveCallback;
import app.api.callbacks.ObjectForwardCallback;
import app.api.callbacks.SalonRepository;
import app.consumption.CategoryEditCallback;
import app.consumption.CategoryEditUntypedCallback;
import app.util2.AppUtils;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.consumption.Category;
import ru.dalvetix.screens.BaseScreenActivity;

import trust.ApiProvider;

/**
 * Edits the expense category passed in EXTRA_CATEGORY, or creates one. Save and remove go to the
 * server; the screen closes with RESULT_OK once the server accepts the change.
 */
public class CategoryEditActivity extends BaseScreenActivity
{
	/**
	 * Key of the Category parcelable the editor is opened with; the list screen puts it only for
	 * an existing row.
	 */
	public static final String EXTRA_CATEGORY = CategoryEditActivity.class.getName() + ".CATEGORY";

	public EditText nameEdit;
	public TextView removeView;
	public Category category;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.consumption_category));
		initAnalytics();
		setContentView(R.layout.activity_category_edit);
		nameEdit = findView(R.id.consumption_category_name);
		removeView = findView(R.id.consumption_remove);
		removeView.setText(R.string.consumption_remove_category);
		removeView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SalonRepository repository = SalonRepository.getInstance();
				AppUtils.showLoading(false);
				ApiProvider.getApi().deleteExpenseCategory(category.id, repository.getSessionKey(),
						new ObjectForwardCallback(new CategoryEditUntypedCallback(CategoryEditActivity.this)));
			}
		});
		// Only with this extra is the remove button made visible here and the name field filled
		// in; otherwise a new empty Category is edited.
		if (getIntent().hasExtra(EXTRA_CATEGORY))
		{
			category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
			removeView.setVisibility(View.VISIBLE);
			nameEdit.setText(category.name);
		}
		else
			category = new Category();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.action_save:
				// TextUtils.isEmpty catches only a missing or zero-length name: "" shows the hint
				// and sends nothing, while "  " passes and is saved as typed.
				if (TextUtils.isEmpty(nameEdit.getText()))
				{
					AppUtils.showMessage(this, R.string.consumption_category_name_hint);
					break;
				}
				category.name = nameEdit.getText().toString();
				SalonRepository repository = SalonRepository.getInstance();
				// The server reads the name under the bracketed form key expense_category[name],
				// next to the session key.
				HashMap<String, String> params = new HashMap<>();
				params.put("session_key", repository.getSessionKey());
				params.put("expense_category[name]", category.name);
				CategorySaveCallback callback = new CategorySaveCallback(repository, new CategoryEditCallback(this));
				SalonsAPI api = ApiProvider.getApi();
				AppUtils.showLoading(false);
				// A positive id updates that category; otherwise a new one is created.
				if (category.id > 0)
					api.putExpenseCategory(category.id, params, callback);
				else
					api.postExpenseCategory(params, callback);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.edit_session, menu);
		return super.onCreateOptionsMenu(menu);
	}
}

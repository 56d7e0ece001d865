/*
 * Edits a stock category name and saves it to the server, either creating or updating it, or
 * deletes an existing category. onCreate reads the stock, an optional initial name and an optional
 * category from the intent. When a category is given, the remove button appears and the category's
 * name replaces the initial one. Save sends the session key, name and active flag with a put for a
 * category whose id is positive, and with a post otherwise. Both save and delete show progress and
 * hand the server reply to callbacks built with this screen.
 */
package ru.dalvetix.screens.stock.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.stock.callbacks.StockCategoryDoneCallback;
import app.stock.callbacks.StockCategoryResultCallback;

import helpers.ViewInflater;

import java.util.HashMap;

import app.api.callbacks.StockCategoryDeleteCallback;
import app.api.callbacks.SalonRepository;
import app.api.callbacks.StockCategoryCallback;

import ru.dalvetix.R;
import ru.dalvetix.api.SalonsAPI;
import ru.dalvetix.model.stock.Stock;
import ru.dalvetix.model.stock.StockCategory;
import ru.dalvetix.screens.BaseScreenActivity;

import trust.ApiProvider;

import app.util2.AppUtils;

/**
 * экран добавления/удаления/редактирования категорий
 */
public class StockCategoryEditActivity extends BaseScreenActivity
{
	/** название категории */
	public static final String CATEGORY_NAME_EXTRA = ViewInflater.withClassName(StockCategoryEditActivity.class, new StringBuilder(), ".CATEGORY_NAME");
	/** категория */
	public static final String CATEGORY_EXTRA = ViewInflater.withClassName(StockCategoryEditActivity.class, new StringBuilder(), ".CATEGORY");
	/** склад */
	public static final String STOCK_EXTRA = ViewInflater.withClassName(StockCategoryEditActivity.class, new StringBuilder(), ".STOCK");
	/** результат - категория склада */
	public static final String STOCK_CATEGORY_RESULT_EXTRA = ViewInflater.withClassName(StockCategoryEditActivity.class, new StringBuilder(), ".STOCK_CATEGORY_RESULT");


	/** EditText для ввода названия категории */
	public EditText nameInput;
	/** кнопка удалить */
	public TextView removeButton;
	/** редактируемая категория */
	public StockCategory category;
	/** запас */
	public Stock stock;


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setActionBarTitle(getString(R.string.consumption_category));

		initAnalytics();

		setContentView(R.layout.activity_category_edit);

		this.nameInput = (EditText) findViewById(R.id.consumption_category_name);
		this.removeButton = (TextView) findViewById(R.id.consumption_remove);

		removeButton.setText(R.string.consumption_remove_category);

		// A passed category overwrites this text further down, so this name stands only when no
		// category is given.
		if(getIntent().hasExtra(CATEGORY_NAME_EXTRA))
			nameInput.setText(getIntent().getStringExtra(CATEGORY_NAME_EXTRA));

		removeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// удаляем
				SalonRepository repo = SalonRepository.getInstance();
				// stock and category are read at click time; both fields are assigned later in
				// onCreate.
				int stockId = stock.id;
				int categoryId = category.id;
				StockCategoryDoneCallback doneCallback = new StockCategoryDoneCallback(StockCategoryEditActivity.this);
				AppUtils.showProgress(false);
				ApiProvider.getApi().deleteStockCategory(stockId, categoryId, repo.getSessionKey(),
						new StockCategoryDeleteCallback(doneCallback, categoryId));
			}
		});

		stock = getIntent().getParcelableExtra(STOCK_EXTRA);

		if (getIntent().hasExtra(CATEGORY_EXTRA))
		{
			category = getIntent().getParcelableExtra(CATEGORY_EXTRA);
			// Only a category passed in gets the remove button made visible here.
			removeButton.setVisibility(View.VISIBLE);
			nameInput.setText(category.name);
		}
		else
		{
			category = new StockCategory();
			// A new category is always saved as active, so its params carry "active" = "true".
			category.active = true;
		}
	}


	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;

		case R.id.action_save:
			// Empty input shows the name hint as a message and sends nothing.
			if (TextUtils.isEmpty(nameInput.getText()))
				AppUtils.showMessage(this, R.string.consumption_category_name_hint);
			else
			{
				category.name = nameInput.getText().toString();

				// сохраняем
				SalonRepository repo = SalonRepository.getInstance();
				int stockId = stock.id;
				StockCategoryResultCallback resultCallback = new StockCategoryResultCallback(this);
				AppUtils.showProgress(false);
				SalonsAPI api = ApiProvider.getApi();
				HashMap<String, String> params = new HashMap<>();
				params.put("session_key", repo.getSessionKey());
				params.put("name", category.name);
				// The server gets the flag as the string "true" or "false".
				params.put("active", category.active ? "true" : "false");
				StockCategoryCallback saveCallback = new StockCategoryCallback(resultCallback);
				int categoryId = category.id;
				// существующая категория обновляется, новая создаётся
				if (categoryId > 0)
					api.putStockCategory(stockId, categoryId, params, saveCallback);
				else
					api.postStockCategory(stockId, params, saveCallback);
			}
		}

		// Both handled items still fall through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.edit_session, menu);

		return super.onCreateOptionsMenu(menu);
	}
}

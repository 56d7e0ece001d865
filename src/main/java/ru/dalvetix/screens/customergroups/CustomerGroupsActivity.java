/*
 * Hosts the customer group list: the single-fragment base shows CustomerGroupListFragment under a
 * toolbar titled with the groups string.
 */
package ru.dalvetix.screens.customergroups;

import app.callbacks.SingleFragmentActivity;
import app.screens.BaseFragment;

import ru.dalvetix.R;

import ru.dalvetix.customers.CustomerGroupListFragment;

public class CustomerGroupsActivity extends SingleFragmentActivity
	{
	@Override
	public String getToolbarTitle()
		{
		return getString(R.string.groups);
		}

	@Override
	public BaseFragment createFragment() {
		return new CustomerGroupListFragment();
	}
	}

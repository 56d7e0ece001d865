/*
 * No-argument callback that opens BravaZaListActivity from the host activity of the given fragment
 * through QueryBuilder.startActivity, and always returns Unit.
 */
package ru.eldenex.screens.development;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import helpers.QueryBuilder;

import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;

public final class DbCustomersFragment$OpenBravaZaAction extends Lambda implements Function0 {

	public final DbCustomersFragment fragment;

	public DbCustomersFragment$OpenBravaZaAction(DbCustomersFragment fragment) {
		super(0);
		this.fragment = fragment;
	}

	@Override
	public final Object invoke() {
		FragmentActivity activity = this.fragment.getActivity();
		// getActivity returns null once the fragment is detached, so the click then does nothing.
		if (activity != null) {
			QueryBuilder.startActivity(activity, BravaZaListActivity.class);
		}
		return Unit.INSTANCE;
	}
}

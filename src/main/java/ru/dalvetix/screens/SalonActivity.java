/*
 * Hosts a salon profile fragment in a single-fragment screen titled with the salon string
 * resource.
 */
package ru.dalvetix.screens;

import app.callbacks.SingleFragmentActivity;

import app.employee.SalonProfileFragment;

import app.screens.BaseFragment;

import ru.dalvetix.R;

public class SalonActivity extends SingleFragmentActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public BaseFragment createFragment() {
        return new SalonProfileFragment();
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.title_salon);
    }
}

/*
 * Forwards a tap on a list row to the row's checkbox, so tapping anywhere on the row toggles it.
 */
package ru.dalvetix.screens.customergroups;

import android.view.View;

import ru.dalvetix.R;

public final class RowClickListener implements View.OnClickListener
    {
    @Override
    public void onClick( View view )
        {
        view.findViewById( R.id.checkBox ).performClick();
        }
    }

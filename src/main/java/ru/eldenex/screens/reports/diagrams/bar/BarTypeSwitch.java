/*
 * Two-option toggle between a days view and a weeks view for the bar chart. Both options share one
 * click handler, and a click on the days option is performed during construction. setListener
 * stores the callback to be told about switches.
 */
package ru.eldenex.screens.reports.diagrams.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ui.typeface.TypefaceSetter;

import fonts.AppTypefaces;

import app.dashboard.listeners.DashboardClickListener;

import ru.dalvetix.R;

/**
 * Выбор типа диаграммы (недельная или дневная).
 */
public class BarTypeSwitch extends FrameLayout {

    public final static int DEFAULT_STATE = 0;


    public TextView daysView;
    public TextView weeksView;
    public SwitchListener listener;

    public BarTypeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.view_graph_type_switch, this, false);
        daysView = (TextView) root.findViewById(R.id.days);
        weeksView = (TextView) root.findViewById(R.id.weeks);
        AppTypefaces.applyToViews(root, TypefaceSetter.BAR_TYPE);
        // One handler instance serves both options.
        DashboardClickListener handler = new DashboardClickListener(this, 3);
        daysView.setOnClickListener(handler);
        weeksView.setOnClickListener(handler);
        // Runs inside the constructor, before the root is added and while listener is still null,
        // so a SwitchListener set later is not reached by this first click.
        daysView.performClick();
        addView(root);
    }


    public void setListener(SwitchListener listener) {
        this.listener = listener;
    }

    public interface SwitchListener {
        void onSwitched();
    }


}

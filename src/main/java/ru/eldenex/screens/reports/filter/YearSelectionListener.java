package ru.eldenex.screens.reports.filter;

import kotlin.jvm.internal.Ref.IntRef;

import java.util.ArrayList;
import java.util.Calendar;

import app.reports.income.DateRange;

import ru.eldenex.screens.profile.view.selectors.HorizontalSelectorView;

public final class YearSelectionListener implements HorizontalSelectorView.SelectionAdapter<String> {
  public final ArrayList<String> years;
  public final DateRange interval;
  public final IntRef state;

  public YearSelectionListener(  ArrayList<String> years, DateRange interval, IntRef state) {
    this.years = years;
    this.interval = interval;
    this.state = state;
  }

  @Override
  public void bind(String data, int adapterPosition) {
    // Stores the position for the save listener to read.
    this.state.element = adapterPosition;
  }

  @Override
  public String getSelection() {
    ArrayList<String> labels = this.years;
    // Labels are newest first, so the index counts back from the end. For
    // 2017 in a 2024–2015 list: 10-(2017-2015)-1 = 7, which is "2017". Years outside the list
    // throw.
    return labels.get(labels.size() - (this.interval.getStart().get(Calendar.YEAR) - 2015) - 1);
  }
}

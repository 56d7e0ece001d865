/*
 * Clickable text span that, when tapped, calls AppUtils.openLink with the list activity it was
 * built with.
 */
package app.bravaza;

import android.text.style.ClickableSpan;
import android.view.View;

import app.util2.AppUtils;

import ru.dalvetix.screens.smsspam.list.BravaZaListActivity;

public final class BravaZaLinkSpan extends ClickableSpan {
  public final BravaZaListActivity activity;

  public BravaZaLinkSpan(BravaZaListActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(View widget) {
    AppUtils.openLink(activity);
  }
}

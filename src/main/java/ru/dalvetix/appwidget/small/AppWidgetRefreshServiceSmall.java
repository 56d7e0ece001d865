/*
 * Supplies the rows of the day widget's list. The factory first refreshes its events through the
 * base class, then fills a shared bitmap cache with scaled avatars off the main thread. bindRow
 * later reads only that cache, so binding a row never waits on an image load. A row whose avatar
 * is not cached yet shows the placeholder.
 */
package ru.dalvetix.appwidget.small;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.ImageUtils;

import ru.dalvetix.R;
import ru.dalvetix.appwidget.AppWidgetRefreshService;
import ru.dalvetix.model.Event;

/**
 * Rows of the day widget: today's active sessions with the client's avatar.
 */
public class AppWidgetRefreshServiceSmall extends AppWidgetRefreshService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new CalendarFactory(getApplicationContext());
	}

	public static class CalendarFactory extends AppWidgetRefreshService.CalendarFactory {
		/**
		 * Avatars by URL, shared by all day widgets; a logout empties it.
		 */
		public static final Map<String, Bitmap> avatarCache = new ConcurrentHashMap<>();

		public CalendarFactory(Context context) {
			super(context, 1, true);
		}

		/**
		 * Runs off the main thread, so the avatars not cached yet are loaded here.
		 */
		@Override
		public void onDataSetChanged() {
			// The base refresh runs first, and the loop below reads events only after it.
			super.onDataSetChanged();
			// Without an initialised image loader nothing is fetched, and contact rows whose
			// avatar is not already cached get the placeholder in bindRow.
			if (!ImageLoader.getInstance().isInited()) {
				return;
			}
			int size = context.getResources().getDimensionPixelSize(R.dimen.calv_widget_avatar_size);
			for (Event event : events) {
				String url = event.contact != null ? event.contact.getAvatarUrl() : null;
				// Only URLs missing from the cache are fetched, so later refreshes load just new
				// avatars. A failed load gives null, is not cached, and is tried again on the next
				// refresh.
				if (!TextUtils.isEmpty(url) && !avatarCache.containsKey(url)) {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
					if (bitmap != null) {
						avatarCache.put(url, ImageUtils.scaleBitmap(bitmap, size));
					}
				}
			}
		}

		@Override
		public void bindRow(RemoteViews row, Event event) {
			String url = event.contact != null ? event.contact.getAvatarUrl() : null;
			Bitmap avatar = TextUtils.isEmpty(url) ? null : avatarCache.get(url);
			// The image view is hidden only for events without a contact. A contact with no avatar
			// URL still shows it, filled with the placeholder.
			row.setViewVisibility(R.id.avatar, event.contact != null ? View.VISIBLE : View.GONE);
			if (avatar != null) {
				row.setImageViewBitmap(R.id.avatar, avatar);
			} else {
				row.setImageViewResource(R.id.avatar, R.drawable.img_avatar_placeholder);
			}
		}
	}
}

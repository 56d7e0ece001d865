/*
 * Drives one grid cell during a thumbnail load. The progress bar shows when loading starts and
 * hides on failure or success. On success a rounded copy of the bitmap is shown and the thumbnail
 * URL is stored as the view's tag. Because that tag is set only on success, GalleryListActivity
 * reloads failed thumbnails on the next bind.
 */
package ru.eldenex.screens.profile;

import android.graphics.Bitmap;
import android.view.View;

import fonts.AppTypefaces;

import app.util2.ImageUtils;

import ru.dalvetix.model.Photo;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;


public final class ThumbnailLoadListener extends SimpleImageLoadingListener {

	public final GalleryListActivity.PhotoViewHolder holder;
	public final Photo photo;

	public ThumbnailLoadListener(GalleryListActivity.PhotoViewHolder holder, Photo photo) {
		this.holder = holder;
		this.photo = photo;
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Rounding is done at the loaded bitmap's own width and height, with 64 passed as the last
		// argument.
		Bitmap bitmap = ImageUtils.createRoundedBitmap(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(), 64);

		holder.image.setImageBitmap(bitmap);
		holder.image.setTag(photo.getSmall());

		holder.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		holder.progressBar.setVisibility(View.VISIBLE);
	}
}

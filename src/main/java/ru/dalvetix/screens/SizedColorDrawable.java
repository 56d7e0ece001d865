/*
 * A ColorDrawable that reports one fixed size as both its intrinsic width and height, so a plain
 * colour can serve as a sized icon.
 */
package ru.dalvetix.screens;

import android.graphics.drawable.ColorDrawable;

public final class SizedColorDrawable extends ColorDrawable {

    public final int size;

    public SizedColorDrawable(int color, int size) {
        super(color);
        this.size = size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }
}

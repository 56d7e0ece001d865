package ru.dalvetix.view;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Breaks a text into lines that fit a width when drawn with a paint, for the calendar blocks that
 * draw their titles straight onto the canvas. Lines break between words; a word wider than the
 * whole width is cut. At most maxLines lines are given; when text is left over, the last line
 * ends with an ellipsis.
 */
public final class TextWrapper {
    private static final String ELLIPSIS = "\u2026";

    public final int maxLines;

    public TextWrapper(int maxLines) {
        this.maxLines = maxLines;
    }

    public ArrayList<String> wrap(int width, String text, Paint paint) {
        ArrayList<String> lines = new ArrayList<>();
        if (TextUtils.isEmpty(text) || width <= 0) {
            return lines;
        }
        String rest = text.trim();
        while (!rest.isEmpty()) {
            if (lines.size() == maxLines - 1) {
                lines.add(lastLine(width, rest, paint));
                break;
            }
            int count = paint.breakText(rest, true, width, null);
            if (count <= 0) {
                count = 1;
            }
            if (count < rest.length()) {
                int space = rest.lastIndexOf(' ', count);
                if (space > 0) {
                    count = space;
                }
            }
            lines.add(rest.substring(0, count).trim());
            rest = rest.substring(count).trim();
        }
        return lines;
    }

    private static String lastLine(int width, String rest, Paint paint) {
        if (paint.measureText(rest) <= width) {
            return rest;
        }
        int count = paint.breakText(rest, true, Math.max(0, width - paint.measureText(ELLIPSIS)), null);
        return rest.substring(0, Math.max(0, count)).trim() + ELLIPSIS;
    }
}

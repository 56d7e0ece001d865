/*
 * An edit field for an SMS template in which each parameter placeholder is shown as a chip. After
 * setParams supplies the known parameters, setText finds each placeholder occurrence, records its
 * start in paramsByPosition, and covers it with a chip image and a ParamSpan click handler. A tap
 * near a chip's right edge, judged by the touchX saved in onTouchEvent, deletes that parameter and
 * rebuilds the text. A tap elsewhere on the chip moves the cursor past it. MessageTextWatcher
 * refreshes displayText on each edit and tells the listener when the used parameters change.
 */
package ru.dalvetix.screens.settings.modern.view;

import helpers.QueryBuilder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.notify2.NotificationParam;
import app.template.SmsTemplateRenderer;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import fonts.AppTypefaces;

import ru.dalvetix.R;

import settings.notification.ScreenActionRunnable;

public class MessageEditView extends AppCompatEditText {

    /**
     * Holds the start index of each chip as of the last buildText; typing does not update it.
     * ParamSpan therefore reads the chip's current position from the text and uses this map only
     * to look up the parameter.
     */
    public HashMap<Integer, NotificationParam> paramsByPosition = new HashMap<>();
    /**
     * 24dp in pixels. A tap counts as hitting the close icon when it falls within 1.5 times this
     * distance, which is 36dp.
     */
    public int clickSlop;
    public int touchX;
    public int paramCount;

    /**
     * Set by setText and replaced by the watcher on every edit; it is null until one of these has
     * run.
     */
    public SpannableString displayText;
    public List<NotificationParam> params;

    public MessageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickSlop = AppUtils.dpToPx(24f, getContext());
        // LinkMovementMethod is what delivers taps to ClickableSpan objects such as ParamSpan.
        setMovementMethod(LinkMovementMethod.getInstance());

        // The watcher is registered here, so it fires even before setParams; that is why it checks
        // params for null.
        addTextChangedListener(new MessageTextWatcher(this));
    }

    public HashMap<Integer, NotificationParam> getParamsMap() {
        return paramsByPosition;
    }

    public void setParams(List<NotificationParam> params) {
        // setParams must be called before setText, isValid or getUsedParams, because all of
        // them iterate params.
        this.params = params;
    }

    /**
     * Precondition: setText or an edit has already happened, because displayText starts out null.
     */
    public String getCurrentText() {
        return displayText.toString();
    }

    /**
     * Registers each known key with an empty value; collectParams reports problems by throwing
     * TemplateException with a code. Any other code, or no exception, returns true. A passing
     * check does not clear an error set earlier.
     */
    public final boolean isValid() {
        String text = getText().toString();
        SmsTemplateRenderer renderer = new SmsTemplateRenderer();
        SmsTemplateRenderer.TemplateValues paramsValues = new SmsTemplateRenderer.TemplateValues();
        for (NotificationParam param : params) {
            paramsValues.put(param.key, "");
        }
        try {
            renderer.collectParams(text, paramsValues);
        } catch (SmsTemplateRenderer.TemplateException e) {
            // 1 - unknown parameter, 2 - unclosed parameter
            switch (e.code) {
                case 1:
                    setError(getContext().getString(R.string.new_notification_param_wrong, e.message));
                    return false;
                case 2:
                    setError(getContext().getString(R.string.new_notification_param_unclosed, e.message));
                    return false;
            }
        }
        return true;
    }

    public void setText(String text) {
        // displayText is built first. super.setText then fires the watcher, which replaces
        // displayText with a copy of the resulting editable.
        displayText = buildText(text);
        super.setText(displayText);
    }

    /**
     * Rebuilds paramsByPosition from scratch, so params must already be set. Each search resumes
     * one character after the last hit, so overlapping occurrences are found too. Example: a
     * placeholder found at 3 and at 12 gives the keys 3 and 12, and so two chips.
     */
    public final SpannableString buildText(String text) {
        paramsByPosition.clear();
        for (NotificationParam param : params) {
            final String paramString = param.placeholder();
            int index = 0;
            while (true) {
                index = text.indexOf(paramString, index);
                if (index >= 0) {
                    // If the placeholders of two parameters start at the same index, the parameter
                    // later in params overwrites the earlier one.
                    paramsByPosition.put(index, param);
                    index += 1;
                } else {
                    break;
                }
            }
        }

        SpannableString spannable = new SpannableString(text);
        ArrayList<Integer> indexes = new ArrayList<>(paramsByPosition.keySet());
        Collections.sort(indexes, new DescendingIntegerComparator());
        for (final int at : indexes) {
            // The ImageSpan draws the chip over the placeholder characters, and a ParamSpan on the
            // same range handles taps. The enabled state is captured at this point.
            spannable.setSpan(new ImageSpan(new ParamChipDrawable(getContext(), paramsByPosition.get(at), isEnabled())), at,
                    at + paramsByPosition.get(at).placeholder().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new ParamSpan(this, at), at, at + paramsByPosition.get(at).placeholder().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    // Strips every opening "%{key" that is not followed by a closing brace.
    private StringBuilder removeUnusedParams(StringBuilder newText) {
        // Example with the key name: in "%{name} and %{name", the first match is followed by '}'
        // and kept. The second match reaches the end of the text and is cut, leaving "%{name} and
        // ".
        String newCurrentText = newText.toString();
        for (NotificationParam param : params) {
            String paramString = QueryBuilder.startWith("%{").append(param.key).toString();
            int index = 0;
            while (true) {
                index = newCurrentText.indexOf(paramString, index);
                if (index >= 0) {
                    if (newCurrentText.length() <= index + paramString.length() || newCurrentText.charAt(index + paramString.length()) != '}') {
                        newCurrentText = newCurrentText.substring(0, index) + newCurrentText.substring(index + paramString.length());
                    }
                    index += 1;
                } else {
                    break;
                }
            }
        }

        return new StringBuilder(newCurrentText);
    }

    public ParamsChangedListener paramsChangedListener;

    public void setOnParamsChangedListener(ParamsChangedListener paramsChangedListener) {
        this.paramsChangedListener = paramsChangedListener;
    }

    public List<NotificationParam> getUsedParams() {
        // Lists each parameter at most once, in params order, however often its placeholder
        // occurs.
        List<NotificationParam> result = new ArrayList<>();
        String text = getText().toString();
        for (NotificationParam param : params) {
            if (text.contains(param.placeholder())) {
                result.add(param);
            }
        }
        // Called for its side effect: setError shows any template problem, so every text change is
        // re-validated.
        isValid();
        return result;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Saved before super.onTouchEvent, because the span's onClick is dispatched during
            // that call and reads touchX.
            touchX = (int) event.getX();
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws one parameter as a rounded pill with its title and a close icon at the right end.
     */
    public static final class ParamChipDrawable extends Drawable {

        public NotificationParam param;
        public Drawable closeIcon;
        public int iconSize;
        public int height;
        public Rect initialBounds;
        public Paint paint = new Paint();
        public int textSize;
        public boolean enabled;
        public int gap;

        public ParamChipDrawable(Context context, NotificationParam notificationParam, boolean enabled) {
            this.enabled = enabled;
            this.param = notificationParam;
            paint.setTypeface(AppTypefaces.regular);
            textSize = (int) context.getResources().getDimension(R.dimen.notifs_14);
            int leftRightPadding = AppUtils.dpToPx(16f, context);
            gap = AppUtils.dpToPx(1f, context);
            height = AppUtils.dpToPx(20f, context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            // Replaces the font size with the average width per character. Example: a 4-character
            // title measuring 60px gives 60 / 3 = 20.
            textSize = (int) (paint.measureText(notificationParam.title)/(notificationParam.title.length() - 1));
            // This first call runs while iconSize is still 0; the later setBounds, made after
            // iconSize is set, includes the icon width.
            setBounds(0, 0, leftRightPadding + iconSize + (notificationParam.title.length()) * textSize, height);
            initialBounds = getBounds();

            closeIcon = context.getResources().getDrawable(R.drawable.ic_notification_close);
            int closeIconMargin = AppUtils.dpToPx(3f, context);
            // A height of 20dp minus two 3dp margins gives a square icon of 14dp.
            iconSize = height - 2 * closeIconMargin;
            setBounds(0, 0, leftRightPadding + iconSize + (notificationParam.title.length()) * textSize, height);
            // The icon sits against the right edge of the chip, inset 3dp on each side.
            closeIcon.setBounds(initialBounds.right - iconSize - closeIconMargin, initialBounds.top + closeIconMargin, initialBounds.right - closeIconMargin, initialBounds.bottom - closeIconMargin);

        }

        @Override
        public final void draw(Canvas canvas) {
            // Teal when the view was enabled at build time, light grey otherwise.
            paint.setColor(enabled ? 0xFF00D4CA : 0xFFF0F0F0);
            paint.setStyle(Paint.Style.FILL);
            RectF rect = new RectF(getBounds());
            rect.top += gap;
            rect.bottom -= gap;
            // A corner radius of half the height makes both ends fully round.
            canvas.drawRoundRect(rect, height / 2, height / 2, paint);
            paint.setColor(0xFFFFFFFF);
            // The text is centred on a point shifted left by half the icon width, so it centres in
            // the space left of the icon. The baseline sits at height / 1.4.
            canvas.drawText(param.title, getBounds().width()/2 - iconSize/2, height/1.4f, paint);
            closeIcon.draw(canvas);
        }

        @Override
        public final void setAlpha(int alpha) {
        }

        @Override
        public final void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public final int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Tap handler of one parameter chip; at is the chip's start index in the text.
     */
    public static final class ParamSpan extends ClickableSpan {
        public final MessageEditView messageEditView;
        public final int at;

        public ParamSpan(MessageEditView messageEditView, int at) {
            this.messageEditView = messageEditView;
            this.at = at;
        }

        @Override
        public void onClick(View view) {
            // The chip may have moved since it was built, so its current start comes from the text.
            int start = messageEditView.getText().getSpanStart(this);
            // A tap near the right edge of the chip (its close icon) removes the parameter.
            if ((messageEditView.getLayout().getPrimaryHorizontal(start + 1) + messageEditView.getCompoundPaddingLeft())
                    - messageEditView.touchX > 0 &&
                    (messageEditView.getLayout().getPrimaryHorizontal(start + 1) + messageEditView.getCompoundPaddingLeft() - messageEditView.touchX ) < messageEditView.clickSlop * 1.5) {
                // Drops the character at start + 2 + key length, which is just past "%{" and the
                // key. removeUnusedParams then strips the now unclosed "%{key". Example: key name
                // at start 5 removes index 11.
                String newText = messageEditView.getText().toString().substring(0, start + 2 + messageEditView.paramsByPosition.get(at).key.length())
                        + messageEditView.getText().toString().substring(start + 3 + messageEditView.paramsByPosition.get(at).key.length());
                newText = messageEditView.removeUnusedParams(new StringBuilder(newText)).toString();

                messageEditView.setText(newText);
                if (messageEditView.paramsChangedListener != null) {
                    // The map holds one value per remaining occurrence, so a parameter used twice
                    // is reported twice, unlike getUsedParams.
                    messageEditView.paramsChangedListener.onParamsChanged(messageEditView.paramsByPosition.values());
                }
                messageEditView.post(new ScreenActionRunnable(this, 2));
            } else {
                // Moves the cursor to just after the chip, using the chip's current start.
                messageEditView.setSelection(start + messageEditView.paramsByPosition.get(at).placeholder().length());
            }
        }
}

    /**
     * Keeps displayText in step with typing and reports to the listener when the set of
     * parameters found in the text changes.
     */
    public static final class MessageTextWatcher implements TextWatcher {
        public final MessageEditView messageEditView;
        /**
         * Starts empty, so an edit made while no parameters are present does not notify the
         * listener.
         */
        public List<NotificationParam> lastParams = new ArrayList<>();

        public MessageTextWatcher(MessageEditView messageEditView) {
            this.messageEditView = messageEditView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            messageEditView.displayText = new SpannableString(editable);
            // Before setParams nothing can be matched.
            if (messageEditView.params == null) {
                return;
            }
            List<NotificationParam> used = messageEditView.getUsedParams();
            // List.equals compares the elements one by one in order. Because getUsedParams keeps
            // params order, only a change in which parameters are present triggers the listener.
            if (!used.equals(lastParams)) {
                lastParams = used;
                if (messageEditView.paramsChangedListener != null) {
                    messageEditView.paramsChangedListener.onParamsChanged(used);
                }
            }
        }
    }

    /**
     * Receives either the getUsedParams list or the map values after a chip has been removed.
     */
    public interface ParamsChangedListener {
        void onParamsChanged(Collection<NotificationParam> params);
    }
}

/*
 * A Runnable that carries three untyped values and picks one of three jobs by kind: 0 fits the
 * onboarding video cover, 1 shows a partner logo, and any other value opens WhatsApp with a
 * reminder message. Posting it to a view, as the onboarding fragment does, runs the job on the
 * main thread after layout. Each branch casts owner, view and extra to the types its job expects,
 * so the constructor arguments must match kind.
 */
package app.onboarding4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.ImageView;

import app.clicks.WhatsappReminderListFragment;

import app.reminder2.ReminderScheduler;

import app.template.SmsTemplateRenderer;

import app.util2.AppUtils;

import partner.PartnerImageLoadListener;

import ru.dalvetix.R;
import ru.dalvetix.model.Event;
import ru.dalvetix.model.ReminderNotification;
import ru.dalvetix.screens.master_sms.ReminderReceiver;

public final class ViewPostAction implements Runnable {

    /**
     * Selects the branch in run: 0 and 1 are matched explicitly, and every other value falls to
     * the WhatsApp branch.
     */
    public final int kind;
    public final Object owner;
    public final Object view;
    public final Object extra;

    public ViewPostAction(Object owner, Object view, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                final OnboardingVideoFragment self = (OnboardingVideoFragment) owner;
                final ImageView cover = (ImageView) view;
                final View clickableArea = (View) extra;
                final Bitmap original = BitmapFactory.decodeResource(self.getResources(), R.drawable.onboarding_video_cover);
                float aspect = (float) original.getWidth() / (float) original.getHeight();
                // Uses the cover's measured width, which is zero before layout, so this job must
                // run as a posted action; a 1600×900 image gives an aspect ratio of about 1.78, so
                // a cover 720 px wide gets height 405.
                final int height = (int) ((float) cover.getWidth() / aspect);
                // The clickable area gets the same height as the drawn cover.
                clickableArea.getLayoutParams().height = height;

                int width = cover.getWidth();
                float r = AppUtils.dpToPx(16, self.getActivity());
                // Eight values give the x and y radius for each of the four corners, all 16 dp.
                float[] outR = new float[]{r, r, r, r, r, r, r, r};
                ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(outR, null, outR));

                Bitmap scaled = Bitmap.createScaledBitmap(original, width, height, false);
                // The bitmap is pre-scaled to the cover size and drawn through a clamped shader,
                // so it fills the rounded shape exactly.
                shapeDrawable.getPaint().setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                shapeDrawable.setIntrinsicWidth(width);
                shapeDrawable.setIntrinsicHeight(height);
                cover.setImageDrawable(shapeDrawable);
                break;
            }
            case 1: {
                PartnerImageLoadListener self = (PartnerImageLoadListener) owner;
                ImageView imageView = (ImageView) view;
                Bitmap logo = (Bitmap) extra;
                // Leaves the view untouched if the activity is already finishing by the time this
                // runs.
                if (!self.activity.isFinishing()) {
                    imageView.setImageBitmap(logo);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                break;
            }
            default: {
                WhatsappReminderListFragment.ItemClickListener self = (WhatsappReminderListFragment.ItemClickListener) owner;
                final ReminderNotification reminder = (ReminderNotification) view;
                final Event event = (Event) extra;
                try {
                    self.fragment.reminder = reminder;
                    String message = ReminderScheduler.formatMessage(self.fragment.getContext(), reminder);
                    self.fragment.startActivityForResult(ReminderReceiver.buildWhatsAppIntent(event.contact.phone, message), 9493);
                } catch (SmsTemplateRenderer.TemplateException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}

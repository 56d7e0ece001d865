/*
 * Builds and shows a share dialog for a text and an optional phone number. showShareDialog asks
 * the package manager which apps accept a plain-text SEND intent, splits them into preferred
 * messengers and all others, and lists one "other" entry followed by each preferred app.
 * onTargetChosen then acts on the tap: the "other" entry opens the system chooser, and each
 * messenger is launched by its package family, with WhatsApp and WhatsApp Business getting a
 * dedicated intent. The dialog closes after every choice.
 */
package share.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.calendarsync.DispatchingAction;
import app.calendarsync.MultiActionListener;
import app.screens.FunctionalSelector;
import app.util2.AppUtils;

import sync2.DispatchAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ru.dalvetix.R;
import ru.dalvetix.screens.master_sms.ReminderReceiver;
import ru.dalvetix.tools.share.ShareBroadcastReceiver;

public final class ShareDialog {

    public List<String> targetPackages = Arrays.asList("com.whatsapp.w4b", "com.whatsapp", "com.viber", "org.telegram", "com.vkontakte");

    /**
     * toString returns the label because ArrayAdapter displays each item's toString() as the row
     * text.
     */
    public static final class ShareTarget {
        public Drawable icon;
        public String packageName;
        public String label;

        public ShareTarget(Drawable drawable, String packageName, String label) {
            this.icon = drawable;
            this.packageName = packageName;
            this.label = label;
        }

        @Override
        public final String toString() {
            return this.label;
        }
    }

    /**
     * Each row is the adapter's default text row with the app icon added on its left.
     */
    public static final class ShareTargetAdapter extends ArrayAdapter<ShareTarget> {

        public ShareTargetAdapter(Context context, List<ShareTarget> list) {
            super(context, R.layout.list_item_simple_text, list);
            LayoutInflater.from(context);
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            View view2 = super.getView(i, view, viewGroup);
            // The cast needs list_item_simple_text to have a TextView as its root.
            TextView textView = (TextView) view2;
            ShareTarget item = getItem(i);
            textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, (Drawable) null, (Drawable) null, (Drawable) null);
            return view2;
        }
    }

    /**
     * Position 0 takes the system-chooser path when it holds the "other" entry. Any other
     * position is looked up in arrayList.
     */
    public static void onTargetChosen(ShareDialog shareDialog, Activity activity, String text, String phone, ArrayList<ShareTarget> arrayList, Intent intent, DialogInterface dialogInterface, int i) {
        int target = 0;
        // Only position 0 is checked for the "other" entry, because showShareDialog adds that
        // entry first.
        if (i == 0 && activity.getString(R.string.share_other).equals(arrayList.get(0).label)) {
            // A fresh intent is built here, with no package set, so every matching app can appear
            // in the chooser.
            Intent intent2 = new Intent("android.intent.action.SEND");
            intent2.setType("text/plain");
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent2.putExtra("android.intent.extra.TEXT", text);
            if (!TextUtils.isEmpty(phone)) {
                intent2.putExtra("address", phone);
                intent2.putExtra("android.intent.extra.PHONE_NUMBER", phone);
            }
            // If no app can handle the intent, a message is shown instead of a chooser.
            if (intent2.resolveActivity(activity.getPackageManager()) != null) {
                // The createChooser overload that takes an IntentSender needs API 22; through it,
                // ShareBroadcastReceiver is told which target the user picked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent intent3 = new Intent(activity, ShareBroadcastReceiver.class);
                    intent3.putExtra("android.intent.extra.TEXT", text);
                    if (!TextUtils.isEmpty(phone)) {
                        intent3.putExtra("android.intent.extra.PHONE_NUMBER", phone);
                    }
                    // Request code 0 is reused, so the extras are replaced on each
                    // call.
                    activity.startActivity(Intent.createChooser(
                            intent2,
                            activity.getString(R.string.sms_dispatch_other_ways),
                            PendingIntent.getBroadcast(activity, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).getIntentSender()));
                } else {
                    activity.startActivity(Intent.createChooser(intent2, activity.getString(R.string.sms_dispatch_other_ways)));
                }
            } else {
                AppUtils.showMessage(activity, activity.getString(R.string.no_activity_for_intent));
            }
        } else {
            // Also reached at position 0 when no "other" entry exists, since the first preferred
            // app then sits there.
            ShareTarget chosenTarget = arrayList.get(i);
            String packageName = chosenTarget.packageName;
            // Package prefix up to the second dot, e.g. "com.whatsapp"
            int firstDot = packageName.indexOf(46);
            // For "org.telegram.messenger" firstDot is 3 and secondDot is 12, giving
            // "org.telegram"; a name with one dot has no secondDot and is used whole.
            int secondDot = packageName.indexOf(46, firstDot + 1);
            String appFamily;
            if (secondDot > 0) {
                appFamily = packageName.substring(0, secondDot);
            } else {
                appFamily = packageName;
            }
            // Business WhatsApp would otherwise cut down to "com.whatsapp" and be launched as the
            // consumer app.
            if (chosenTarget.packageName.equals("com.whatsapp.w4b")) {
                appFamily = "com.whatsapp.w4b";
            }
            intent.setPackage(chosenTarget.packageName);
            // Family to target: w4b 0, whatsapp 1, viber 2, telegram 3, vkontakte 4, anything else
            // -1.
            switch (appFamily) {
                case "com.whatsapp.w4b":
                    break;
                case "com.whatsapp":
                    target = 1;
                    break;
                case "com.viber":
                    target = 2;
                    break;
                case "org.telegram":
                    target = 3;
                    break;
                case "com.vkontakte":
                    target = 4;
                    break;
                default:
                    target = -1;
                    break;
            }
            // Target -1 starts no activity, but the dialog is still dismissed below.
            if (target != 0) {
                if (target != 1) {
                    if (target == 2 || target == 3 || target == 4) {
                        activity.startActivity(intent);
                    }
                } else {
                    // Both WhatsApp variants use the intent built by
                    // ReminderReceiver.buildWhatsAppIntent, pinned to the matching package.
                    Intent buildWhatsAppIntent = ReminderReceiver.buildWhatsAppIntent(phone, text);
                    buildWhatsAppIntent.setPackage("com.whatsapp");
                    activity.startActivity(buildWhatsAppIntent);
                }
            } else {
                Intent buildWhatsAppIntent2 = ReminderReceiver.buildWhatsAppIntent(phone, text);
                buildWhatsAppIntent2.setPackage("com.whatsapp.w4b");
                activity.startActivity(buildWhatsAppIntent2);
            }
        }
        // Runs on every path, so the list closes whatever was chosen.
        dialogInterface.dismiss();
    }

    public final void showShareDialog(final Activity activity, final String text, final String phone) {
        // This intent serves both the query below and, through onTargetChosen, the launch of
        // Viber, Telegram and VK.
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra("android.intent.extra.TEXT", text);
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra("address", phone);
            intent.putExtra("android.intent.extra.PHONE_NUMBER", phone);
        }
        // Flag 0 means no extra match flags; each ResolveInfo is one activity that accepts
        // plain-text SEND.
        List<ResolveInfo> queryIntentActivities = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (queryIntentActivities.isEmpty()) {
            AppUtils.showMessage(activity, activity.getString(R.string.no_activity_for_intent));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.share_through);
        final ArrayList<ShareTarget> arrayList = new ArrayList<>();
        // Only entries with activityInfo are kept, since every later step reads
        // activityInfo.packageName.
        ArrayList withActivity = AppUtils.filter(queryIntentActivities, FunctionalSelector.hasActivityInfo);
        // Apps of the preferred messengers: a package name containing one of targetPackages.
        DispatchAdapter anyActivityPredicate = new DispatchAdapter(this, 2);
        ArrayList preferredApps = AppUtils.filter(withActivity, new MultiActionListener(anyActivityPredicate, 8));
        // Both filters use the same targetPackages predicate, once in each of two wrappers, to
        // sort the apps into preferred and other.
        ArrayList otherApps = AppUtils.filter(withActivity, new DispatchingAction(anyActivityPredicate, 10));
        if (!otherApps.isEmpty()) {
            try {
                // The "other" entry shows the icon of the last app in otherApps but carries the
                // share_other label. Added first, it takes position 0, which onTargetChosen relies
                // on.
                arrayList.add(new ShareTarget(activity.getPackageManager().getApplicationIcon(((ResolveInfo) otherApps.get(otherApps.size() - 1)).activityInfo.packageName), ((ResolveInfo) otherApps.get(otherApps.size() - 1)).activityInfo.packageName, activity.getString(R.string.share_other)));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        Iterator it = preferredApps.iterator();
        while (it.hasNext()) {
            ResolveInfo resolveInfo = (ResolveInfo) it.next();
            try {
                // Throws NameNotFoundException for a package that is no longer installed, so that
                // app is skipped instead of listed.
                activity.getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                arrayList.add(new ShareTarget(activity.getPackageManager().getApplicationIcon(resolveInfo.activityInfo.packageName), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.loadLabel(activity.getPackageManager()).toString()));
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
        }
        // The same arrayList backs the adapter and the click handler, so the tapped position
        // indexes the right target.
        builder.setAdapter(new ShareTargetAdapter(activity, arrayList),
                (dialogInterface, which) -> onTargetChosen(this, activity, text, phone, arrayList, intent, dialogInterface, which));
        builder.create().show();
    }
}

/*
 * Reads the current master's Avito settings from GlobalData and records flags from push payloads
 * in the "salon_preferences" SharedPreferences. handlePushData passes each recognised key to one
 * of two savers. Each saver writes only while its key is still absent, so a later push leaves an
 * existing key as it is. The getters null-check the master chain and fall back to false or a fixed
 * title. bindOnboardingBanner ties a banner view to that title and to AvitoSettingsActivity.
 */
package app.avito;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Map;

import ru.dalvetix.R;
import ru.dalvetix.SalonApp;
import ru.dalvetix.model.GlobalData;
import ru.dalvetix.screens.avito.AvitoSettingsActivity;

public final class AvitoHelper {
    public static boolean isIntegrationEnabled() {
        // Returns false whenever the master, its masterSettings or avito_integration is null;
        // is_enabled is read only when the whole chain is present.
        if (GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().masterSettings != null && GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration != null) {
            return GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.is_enabled;
        }
        return false;
    }

    public static String getBannerTitle() {
        // The fixed Russian title is used when any of master, masterSettings or avito_integration
        // is null; otherwise banner.title is returned.
        return (GlobalData.getInstance().getCurrentMaster() == null || GlobalData.getInstance().getCurrentMaster().masterSettings == null || GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration == null) ? "Получать новых клиентов от Avito" : GlobalData.getInstance().getCurrentMaster().masterSettings.avito_integration.banner.title;
    }

    public static void saveInstalledEventId(String eventId) {
        SharedPreferences sharedPreferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // Once the need-show flag exists, later event ids are ignored, so the first id that parses
        // is the one kept.
        if (!sharedPreferences.contains("AvitoManager.KEY_NEED_SHOW_INSTALLED_EVENT")) {
            try {
                // The id is committed before the flag. A value that is not an int, such as "abc"
                // or null, throws before either write, which leaves the flag absent so a later
                // push can still be saved.
                sharedPreferences.edit().putInt("AvitoManager.KEY_INSTALLED_EVENT_ID", Integer.parseInt(eventId)).commit();
                sharedPreferences.edit().putBoolean("AvitoManager.KEY_NEED_SHOW_INSTALLED_EVENT", true).commit();
            } catch (Exception unused) {
            }
        }
    }

    public static String getLastShownKey() {
        if (GlobalData.getInstance().getCurrentMaster() == null) {
            return "AvitoManager.KEY_LAST_SHOWN";
        }
        // Each master gets its own key: master id 42 gives "AvitoManager.KEY_LAST_SHOWN42", and
        // with no master the bare key is used.
        return "AvitoManager.KEY_LAST_SHOWN" + GlobalData.getInstance().getCurrentMaster().id;
    }

    public static void saveNeedShowOnStartup() {
        SharedPreferences sharedPreferences = SalonApp.instance.getSharedPreferences("salon_preferences", Context.MODE_PRIVATE);
        // A key that already exists is left unchanged, even when it holds false.
        if (!sharedPreferences.contains("AvitoManager.KEY_NEED_SHOW_ON_STARTUP")) {
            sharedPreferences.edit().putBoolean("AvitoManager.KEY_NEED_SHOW_ON_STARTUP", true).commit();
        }
    }

    public static void handlePushData(Map<String, String> data) {
        // The two checks are independent, so a single payload can set both flags.
        if (data.containsKey("avito_agreement_page") && "agreement".equals(data.get("avito_agreement_page"))) {
            saveNeedShowOnStartup();
        }
        if (data.containsKey("deep_link_value")) {
            saveInstalledEventId(data.get("deep_link_value"));
        }
    }

    public static boolean isAgreedToIntegrate() {
        return GlobalData.getInstance().getCurrentMaster() != null && GlobalData.getInstance().getCurrentMaster().is_agree_to_integrate_with_avito;
    }

    /**
     * The whole rootView is clickable. The title is upper-cased in the default locale, and
     * screen.getActivity() is read when the click happens, not at bind time.
     */
    public static void bindOnboardingBanner(Fragment screen, View rootView) {
        ((TextView) rootView.findViewById(R.id.onboarding_course_text)).setText(getBannerTitle().toUpperCase());
        rootView.setOnClickListener(v -> AvitoSettingsActivity.start(screen.getActivity()));
    }
}

package app.util2;

import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.TreeMap;

import ru.dalvetix.R;

public final class CountryCodes {
  public static final app.util2.PhoneCodeMap phoneCodes = new app.util2.PhoneCodeMap();
  /** The same map under the names the Kotlin-style callers use. */
  public static final app.util2.PhoneCodeMap codes = phoneCodes;
  public static final Companion Companion = phoneCodes;

  /** The companion of CountryCodes: the shared code map. */
  public interface Companion {
  }

  /** The type some callers give phoneCodes; app.util2.PhoneCodeMap extends it and holds the codes. */
  public static class PhoneCodeMap extends TreeMap<String, Integer> implements Companion {
  }

  /**
   * Parallel to countryNameIds: the name at index i belongs to the code at index i, so both arrays
   * must change together.
   */
  public static final String[] countryIsoCodes = new String[]{"RU", "UA", "BY", "KZ", "IL", "DE"};
  public static final int[] countryNameIds = new int[]{R.string.country_russia,
        R.string.country_ukraine, R.string.country_belarus, R.string.country_kazahstan,
        R.string.country_israel, R.string.country_germany,};
  /**
   * Sixteen significant digits, rounded toward negative infinity: 2501 / 2 stays 1250.5, and
   * -2 / 3 becomes -0.6666666666666667.
   */
  public static final MathContext roundContext = new MathContext(16, RoundingMode.FLOOR);
  /** The context of the percent divisions of the reports; the same as roundContext. */
  public static final MathContext DIVISION_CONTEXT = roundContext;

  static {
    HashMap<String, String> supportedChatEvents = new HashMap<>();
    supportedChatEvents.put("brruwm", "Нажал начать");
    supportedChatEvents.put("o7as1z", "Подтвердил номер");
    supportedChatEvents.put("gpesb7", "Открыт мастера");
    supportedChatEvents.put("yet1v0", "Нажал записаться");
    supportedChatEvents.put("cftds5", "Иду впервые");
    supportedChatEvents.put("2p5m5o", "Ок на алерт про сеанс");
    supportedChatEvents.put("2j5sbp", "Знаю мастера");
  }
}

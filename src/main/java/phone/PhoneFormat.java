package phone;

import ru.dalvetix.R;

/**
 * Phone numbers as the user types and reads them: the local part is shown as
 * "(XXX) XXX-XX-XX"; stored and sent numbers hold digits only.
 */
public final class PhoneFormat {

    private PhoneFormat() {
    }

    /** Digits of text, every other character dropped. */
    public static String digitsOnly(String text) {
        StringBuilder digits = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    public static String stripFormatting(String text) {
        return digitsOnly(text);
    }

    /** Digits of a stored number, with its leading '+' kept when it has one. */
    public static String normalizePhone(String phone) {
        String digits = digitsOnly(phone);
        return phone.trim().startsWith("+") ? "+" + digits : digits;
    }

    public static String cleanPhone(String phone) {
        return normalizePhone(phone);
    }

    /**
     * Formats the digits of text as "(XXX) XXX-XX-XX". While typing (erasing false) the separator
     * after a finished group is added at once; while erasing it is left out, so the user can delete
     * past it. Digits past the tenth are appended unformatted.
     */
    public static String formatPhone(String text, boolean erasing) {
        String digits = digitsOnly(text);
        int n = digits.length();
        StringBuilder out = new StringBuilder("(");
        if (n == 0) {
            return erasing ? "" : out.toString();
        }
        out.append(digits, 0, Math.min(n, 3));
        if (n > 3 || n == 3 && !erasing) {
            out.append(") ");
        }
        if (n > 3) {
            out.append(digits, 3, Math.min(n, 6));
        }
        if (n > 6 || n == 6 && !erasing) {
            out.append('-');
        }
        if (n > 6) {
            out.append(digits, 6, Math.min(n, 8));
        }
        if (n > 8 || n == 8 && !erasing) {
            out.append('-');
        }
        if (n > 8) {
            out.append(digits, 8, n);
        }
        return out.toString();
    }

    /** Flag icon of a country by ISO letter code, 0 when there is none. */
    public static int getFlagResId(String iso) {
        switch (iso) {
            case "RU":
                return R.drawable.flag_russia;
            case "UA":
                return R.drawable.flag_ukraine;
            case "BY":
                return R.drawable.flag_belarus;
            case "KZ":
                return R.drawable.flag_kazakhstan;
            case "IL":
                return R.drawable.flag_israel;
            case "DE":
                return R.drawable.flag_germany;
            default:
                return 0;
        }
    }

    public static int getFlagResource(String iso) {
        return getFlagResId(iso);
    }
}

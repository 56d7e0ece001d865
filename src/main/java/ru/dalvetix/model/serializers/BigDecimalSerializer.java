/*
 * Stores BigDecimal fields as US-formatted number text and reads them back through NumberFormat.
 */
package ru.dalvetix.model.serializers;

import android.text.TextUtils;

import com.activeandroid.serializer.TypeSerializer;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class BigDecimalSerializer extends TypeSerializer {

    @Override
    public Class<?> getDeserializedType() {
        return BigDecimal.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return String.class;
    }

    @Override
    public Object serialize(Object data) {
        BigDecimal data2 = (BigDecimal)data;
        if(data2 != null)
        {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            // Keeps as many fraction digits as the value's scale, with a negative scale counted as
            // 0. The US format also groups thousands and drops trailing zeros, so 1234.50 (scale
            // 2) is written as 1,234.5.
            nf.setMaximumFractionDigits(Math.max(data2.scale(), 0));
            return nf.format(data2);
        }
        return null;
    }

    @Override
    public Object deserialize(Object data) {
        String data2 = (String)data;
        // Null or empty text gives null.
        if(!TextUtils.isEmpty(data2))
        {
            NumberFormat nf = NumberFormat.getInstance(Locale.US);
            try {
                // NumberFormat.parse accepts the grouping commas, so 1,234.5 parses to 1234.5 and
                // becomes BigDecimal 1234.5.
                return new BigDecimal(nf.parse(data2).toString());
            }
            catch (ParseException ce)
            {
                // unparsable value is treated as missing
            }
        }
        return null;
    }
}

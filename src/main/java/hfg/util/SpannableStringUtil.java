/*
 * Builds one CharSequence whose pieces each keep their own foreground colour.
 */
package hfg.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class SpannableStringUtil {

    private SpannableStringUtil() {
    }

    /**
     * Joins texts into one CharSequence, texts[i] drawn in colors[i].
     */
    public static CharSequence buildSpannableText(final int[] colors, final String[] texts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]);
            // The span covers only the piece just appended, from the length before appending: "ab"
            // then "c" gives spans 0–2 and 2–3. colors needs at least texts.length entries.
            builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}

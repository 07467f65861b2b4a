package hfg.util;

import java.util.Random;

public final class RandomUtil {

    private static final Random random = new Random();

    private RandomUtil() {
    }

    /**
     * True with chance p, e.g. 0.5f is true half the time.
     */
    public static boolean randomPercentQualified(final float p) {
        return random.nextFloat() < p;
    }

    /**
     * In [0, max).
     */
    public static int getRandomInt(final int max) {
        return random.nextInt(max);
    }

    /**
     * In [min, max), e.g. (1, 4) gives 1, 2 or 3.
     */
    public static int getRandomInt(final int min, final int max) {
        return min + random.nextInt(max - min);
    }
}

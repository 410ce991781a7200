package butterknife.internal;

/**
 * ButterKnife lets one click through until a runnable it posts to the main looper runs; a test that
 * ends before that leaves clicks off for the next test. Tests turn them back on first.
 */
public class ButterKnifeClicks {
    /**
     * The class sits in butterknife.internal so it can reach DebouncingOnClickListener.enabled.
     */
    public static void enable() {
        DebouncingOnClickListener.enabled = true;
    }
}

package app.emoji;

import android.content.Context;

import androidx.emoji2.text.k_2;

public final class EmojiCompatHolder {
    public static final EmojiCompatHolder INSTANCE = new EmojiCompatHolder();

    public k_2 compat = null;

    /**
     * Creates the shared instance lazily under the holder's lock, so concurrent callers get the
     * same object.
     */
    public static k_2 getCompat(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.compat == null) {
                // Prefers the application context so the cached instance does not keep the
                // caller's context.
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext()
                        : context;
                INSTANCE.compat = new k_2(appContext, 1);
            }
            return INSTANCE.compat;
        }
    }
}

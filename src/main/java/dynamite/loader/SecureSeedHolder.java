/*
 * Per-thread holder whose first value depends on mode. Mode 0 gives a Long zero. Any other mode
 * gives a SecureRandom that draws and discards one long, so it is seeded when created.
 */
package dynamite.loader;

import java.security.SecureRandom;

public final class SecureSeedHolder extends ThreadLocal {
    public final int mode;

    public SecureSeedHolder(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object initialValue() {
        switch (this.mode) {
            case 0:
                return 0L;
            default:
                SecureRandom random = new SecureRandom();
                random.nextLong();
                return random;
        }
    }
}

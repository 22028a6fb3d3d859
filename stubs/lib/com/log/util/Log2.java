// Stand-in for the small logging utility Log2 (no registry serves it), written from the app's
// calls: it hands each message to the app's logger.
package com.log.util;

import com.orhanobut.logger.Logger;

public final class Log2 {
    private Log2() {
    }

    public static void log(String message) {
        Logger.d(message);
    }
}

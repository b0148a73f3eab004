package com.ixtavio.cmn.util;

import java.util.UUID;

public final class IdGenerator {
    private IdGenerator() {
    }

    /**
     * A new random request id, 32 hex characters.
     */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

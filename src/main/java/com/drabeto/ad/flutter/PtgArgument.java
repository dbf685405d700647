package com.drabeto.ad.flutter;

import java.util.HashMap;
import java.util.Map;

/**
 * Chained builder of the argument map that goes to Dart with a method call.
 */
public class PtgArgument {
    private final Map<String, Object> args = new HashMap<>();

    public PtgArgument put(String key, Object value) {
        args.put(key, value);
        return this;
    }

    public Map<String, Object> all() {
        return args;
    }
}

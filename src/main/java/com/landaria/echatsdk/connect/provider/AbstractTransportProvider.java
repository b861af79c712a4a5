package com.landaria.echatsdk.connect.provider;

import java.util.Collections;
import java.util.Map;

/**
 * Base of the transport providers: no transport options unless a provider gives its own.
 */
public abstract class AbstractTransportProvider implements ITransportProvider {
    @Override
    public Map<String, Object> getOptions() {
        return Collections.emptyMap();
    }
}

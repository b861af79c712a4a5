package com.landaria.echatsdk.connect.provider;

import java.util.Map;

import org.cometd.client.transport.ClientTransport;

/**
 * Supplies the CometD client transport the connection runs on, with its options.
 */
public interface ITransportProvider {
    Map<String, Object> getOptions();

    ClientTransport getTransport();
}

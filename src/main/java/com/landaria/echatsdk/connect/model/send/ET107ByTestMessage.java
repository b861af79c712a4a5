package com.landaria.echatsdk.connect.model.send;

/**
 * et 107: a test message without content.
 */
public class ET107ByTestMessage extends SendMessage {
    public ET107ByTestMessage() {
        super("107");
    }
}

package com.landaria.echatsdk.connect.model.send;

/**
 * et 105: a test text message with its content.
 */
public class ET105ByTestMessage extends SendMessage {
    public String content;

    public ET105ByTestMessage() {
        super("105");
    }

    public void setContent(String content) {
        this.content = content;
    }
}

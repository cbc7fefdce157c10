/*
 * Holds a network peer's address, port, name, flags and text style.
 */
package app.net;

import game.widget.TextStyle;

public class NetworkTarget {
    public String address;
    public int flags;
    public String name;
    public int port;
    public TextStyle config;

    public NetworkTarget() {
    }
}

package app.net;

/**
 * A device the ConnectionServer knows: its address and the slot it is kept under.
 */
public class ClientInfo {
    public String host;
    public int slot;
}

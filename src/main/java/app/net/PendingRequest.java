/*
 * Pairs a packet with its target client and a send status.
 */
package app.net;

public class PendingRequest {
    public ClientInfo target;
    public Packet packet;
    public int status;

    public PendingRequest(ClientInfo info, Packet packet) {
        this.target = info;
        this.packet = packet;
    }
}

package app.net;

/**
 * define the server listener
 */
public interface ServerListener {
	/**
	 * clientId is the slot of the ClientInfo matched to the sender's host address.
	 */
	void onMessage(Packet packet, int clientId);
	void onError(int errorCode);
}

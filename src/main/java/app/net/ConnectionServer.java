package app.net;

import android.util.Log;
import android.util.SparseArray;

import core.util.draw.DrawUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * server side network
 */
public class ConnectionServer implements Runnable {
	public boolean running;
	public Thread thread;
	public ServerSocket socket;
	public RequestSender heartbeat; //handle responses
	public ServerListener listener;
	public SparseArray<NetworkTarget> sessions;
	//a set of user devices
	public SparseArray<ClientInfo> clients;
	//queue data before sending to each client
	public SparseArray<PendingRequest> responses;

	//queue data before sending to client
	public void queueResponse(Packet data) {
		// The lock belongs to heartbeat, so this must only run after start has created it.
		ReentrantLock lock = heartbeat.lock;
		lock.lock();
		try {
			// The sequence is used as the client slot. A packet for an unknown slot is dropped,
			// and a newer packet for the same slot replaces the pending one.
			int key = data.sequence;
			ClientInfo client = clients.get(key);
			if (client != null) {
				PendingRequest response = new PendingRequest(client, data);
				responses.put(key, response);
			}
		} finally {
			lock.unlock();
		}
	}

	//find the client of a socket or register a new one
	public final ClientInfo clientFor(Socket remote) {
		String target = remote.getInetAddress().getHostAddress();
		int clientId = 0;
		// Clients are matched by address only, so all connections from one host share one
		// ClientInfo.
		for (; clientId < clients.size(); clientId++) {
			ClientInfo result = clients.valueAt(clientId);
			if (result.host.equals(target))
				return result;
		}
		// New clients get the first free slot from 2 up; slot 1 is put in by hand for the remote.
		// With slots 2 and 3 taken, the next client gets 4.
		clientId = 2; //first slot given to new clients
		ClientInfo result = new ClientInfo();
		result.host = target;
		while (clientId >= 0) {
			ClientInfo value = clients.get(clientId);
			if (value != null) {
				clientId++;
			} else break;
		}
		result.slot = clientId;
		clients.put(clientId, result);
		return result;
	}

	//stop the network service
	public void stop() {
		if (running) {
			running = false;
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("TEST", "stop e:" + e);
			}
		}
		if (heartbeat != null) {
			heartbeat.running = false;
			heartbeat.lock.lock(); //wait for a send round that still walks the responses
		}
		try {
			// The maps are cleared even when the server was not running.
			sessions.clear();
			clients.clear();
			responses.clear();
		} finally {
			if (heartbeat != null)
				heartbeat.lock.unlock();
		}
	}

	//read coming stream from client
	public final Packet readMessage(BufferedInputStream input) throws IOException {
		Packet result = new Packet();
		int size;
		byte[] buffer = readBytes(input, 4); //package size, which may arrive in pieces
		// The length counts only the bytes after this 4-byte field. A length of 0 or less yields a
		// command 0 packet with no body.
		size = DrawUtils.readInt(buffer, 0);
		if (size > 0) {
			// The header is three ints (command, sequence, hasText), so 12 bytes minimum.
			if (size < 12)
				throw new IOException("package too short: " + size);
			buffer = readBytes(input, size);
			result.command = DrawUtils.readInt(buffer, 0);
			result.sequence = DrawUtils.readInt(buffer, 4);
			result.hasText = DrawUtils.readInt(buffer, 8);
			if (result.hasText == 1) {
				// The text length is at 12, the text starts at 16, and a 4-byte extra follows the
				// text. With 30 bytes, the text may be at most 10 bytes.
				if (buffer.length < 20)
					throw new IOException("package too short: " + buffer.length);
				size = DrawUtils.readInt(buffer, 12);
				if (size < 0 || size > buffer.length - 20)
					throw new IOException("invalid text size: " + size);
				result.text = new String(buffer, 16, size);
				result.extra = DrawUtils.readInt(buffer, 16 + size);
			}
		} else {
			result.command = 0;
		}
		return result;
	}

	//read the given number of bytes, growing the buffer as data arrives
	private static byte[] readBytes(BufferedInputStream input, int size) throws IOException {
		// The initial capacity is capped so a large declared length allocates only as data
		// actually arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			// read may return fewer bytes than asked. The loop stops at exactly size bytes, and an
			// early end of stream throws.
			int count = input.read(chunk, 0, Math.min(chunk.length, remaining));
			if (count < 0)
				throw new EOFException();
			out.write(chunk, 0, count);
			remaining -= count;
		}
		return out.toByteArray();
	}

	//accept clients and pass each message to the listener
	public void run() {
		socket = null; //server socket
		try {
			// If binding fails, the listener gets error 0 and the accept loop never runs.
			socket = new ServerSocket(9891);
		} catch (IOException e) {
			Log.v("TEST", "serverSocket e:" + e.toString());
			listener.onError(0);
		}
		//one message per connection
		while (running && socket != null) {
			Socket connection = null;
			BufferedInputStream input = null;
			DataOutputStream output = null;
			try {
				// accept blocks. stop() closes the socket, which makes accept throw; the exception
				// is logged and the cleared running flag ends the loop.
				connection = socket.accept();
				input = new BufferedInputStream(connection.getInputStream());
				output = new DataOutputStream(connection.getOutputStream());
				// The client is registered before its message is read, so a connection that sends
				// nothing still takes a slot.
				ClientInfo info = clientFor(connection);
				Packet update = readMessage(input);
				listener.onMessage(update, info.slot);
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("TEST", "run e:" + e.toString());
			} finally {
				try {
					if (input != null)
						input.close();
					if (output != null)
						output.close();
					if (connection != null)
						connection.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//start the network service
	public final void start() {
		// running must be true before the thread starts or run() exits at once.
		running = true;
		thread = new Thread(this);
		thread.start();
		//start parallel thread
		heartbeat = new RequestSender(this);
		new Thread(heartbeat).start();
	}

	public ConnectionServer() {
		sessions = new SparseArray<NetworkTarget>();
		clients = new SparseArray<ClientInfo>();
		responses = new SparseArray<PendingRequest>();
	}
}

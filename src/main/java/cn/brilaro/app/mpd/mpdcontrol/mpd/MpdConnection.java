/*
 * Owns one socket, its UTF-8 reader and its raw output stream. The constructor connects with a
 * timeout, checks the greeting and remembers the version after it, then sends the password when
 * one is given. sendCommand is synchronized, so the monitor thread and UI callers never interleave
 * a command with another reply. Any I/O error, a read timeout or the box hanging up closes the
 * socket, after which every command throws "not connected" until a new connection is made.
 */
package cn.brilaro.app.mpd.mpdcontrol.mpd;

import cn.brilaro.app.mpd.mpdcontrol.mpd.exception.MpdServerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * One TCP link to the box's MPD. A command is a line of words, arguments quoted; the reply is the
 * lines up to "OK", or "ACK [error@n] {cmd} message", which becomes an MpdServerException.
 * A broken link also ends in MpdServerException and leaves the connection closed.
 */
public class MpdConnection {

	/**
	 * Limit for opening the TCP link.
	 */
	private static final int CONNECT_TIMEOUT_MS = 10000;
	/**
	 * Limit for each blocking read; a reply slower than this counts as an I/O error and closes the
	 * link.
	 */
	private static final int READ_TIMEOUT_MS = 15000;

	private Socket socket;
	private BufferedReader reader;
	private OutputStream writer;
	private String version;

	MpdConnection(InetAddress address, int port, String password) throws MpdServerException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
			socket.setSoTimeout(READ_TIMEOUT_MS);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			writer = socket.getOutputStream();
			String greeting = reader.readLine();
			if (greeting == null || !greeting.startsWith("OK MPD ")) {
				throw new MpdServerException("not an MPD server: " + greeting);
			}
			version = greeting.substring("OK MPD ".length());
		} catch (IOException e) {
			close();
			throw new MpdServerException(e.getMessage(), e);
		}
		if (password != null) {
			sendCommand("password", password);
		}
	}

	public String getVersion() {
		return version;
	}

	/**
	 * True only while the socket exists, was connected and has not been closed.
	 */
	public synchronized boolean isConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public List<String> sendCommand(String command) throws MpdServerException {
		return sendCommand(command, new String[0]);
	}

	public synchronized List<String> sendCommand(String command, String... args) throws MpdServerException {
		if (!isConnected()) {
			throw new MpdServerException("not connected");
		}
		StringBuilder line = new StringBuilder(command);
		for (String arg : args) {
			// Backslashes are escaped before quotes; the other order would double the backslash
			// added for each quote. Example: a"b\c is sent as "a\"b\\c".
			line.append(" \"").append(arg.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		line.append('\n');
		List<String> result = new ArrayList<String>();
		try {
			// The line is written as UTF-8 to match the reader's charset.
			writer.write(line.toString().getBytes("UTF-8"));
			writer.flush();
			String reply;
			while ((reply = reader.readLine()) != null) {
				if (reply.equals("OK")) {
					return result;
				}
				// An error reply throws with the whole ACK line. Lines read before it are dropped,
				// and the link stays open because no IOException occurred.
				if (reply.startsWith("ACK")) {
					throw new MpdServerException(reply);
				}
				result.add(reply);
			}
			// readLine returned null, meaning the box closed the stream before "OK".
			throw new IOException("connection closed by the box");
		} catch (IOException e) {
			close();
			throw new MpdServerException(e.getMessage(), e);
		}
	}

	/**
	 * Sets socket to null so isConnected reports false afterwards; closing the socket also ends
	 * its streams.
	 */
	synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
			socket = null;
		}
	}
}

package com.oblato.cpm.util.cskt;

import com.oblato.cpm.util.des.Des;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A TCP connection whose data is sent in triple DES (encrypt with des1, decrypt with des2,
 * encrypt with des1), each stage in CBC with its own initial vector, per direction.
 * The 16 key bytes are the MD5 digest of the password, or given; des1 takes the first 8 and des2
 * the last 8. All initial vectors start as zeros. Subclasses do the framing.
 */
public class cryptoSocket {
	protected int port;
	protected Socket socket = null;
	protected boolean connected = false;
	/** Bit mask of trace output wanted by subclasses. */
	public int verbose = 0;

	protected Des des1 = null;
	protected Des des2 = null;
	protected InputStream inSock = null;
	protected OutputStream outSock = null;

	/**
	 * Incoming and outgoing data each keep their own initial vectors, so each direction chains on
	 * its own.
	 */
	protected byte[] data_in_ivec1 = new byte[8];
	protected byte[] data_in_ivec2 = new byte[8];
	protected byte[] data_in_ivec3 = new byte[8];
	protected byte[] data_out_ivec1 = new byte[8];
	protected byte[] data_out_ivec2 = new byte[8];
	protected byte[] data_out_ivec3 = new byte[8];

	protected int in_bt_cnt = 0;
	protected int out_bt_cnt = 0;

	/** Not connected yet. */
	public cryptoSocket(int port) {
		this.port = port;
	}

	public cryptoSocket(String host, String pass, int port) throws CsktException {
		this(host, md5(pass), port);
	}

	public cryptoSocket(String host, byte[] key, int port) throws CsktException {
		this.port = port;
		// The key check comes before the connect; bytes past the sixteenth are ignored.
		if (key == null || key.length < 16)
			throw new CsktException("key must have 16 bytes");
		byte[] key2 = new byte[8];
		System.arraycopy(key, 8, key2, 0, 8);
		// Des reads only bytes 0 to 7 of key, so des1 gets the first half.
		des1 = new Des(key);
		des2 = new Des(key2);
		try {
			socket = new Socket(host, port);
			inSock = socket.getInputStream();
			outSock = socket.getOutputStream();
			// Set only after both streams are open; a failed connect leaves it false.
			connected = true;
		}
		catch (IOException e) {
			throw new CsktException("cannot connect to " + host + ":" + port + ": " + e.getMessage());
		}
	}

	private static byte[] md5(String pass) throws CsktException {
		try {
			return MessageDigest.getInstance("MD5").digest(pass.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e) {
			throw new CsktException(e.toString());
		}
	}

	public void close() {
		// The socket is dropped even when close fails, so close can be called again.
		connected = false;
		try {
			if (socket != null)
				socket.close();
		}
		catch (IOException e) {
			// nothing more to do with a closed connection
		}
		socket = null;
	}

	public void printBytes(byte[] bytes) {
		printBytes(bytes, 0, bytes.length);
	}

	public void printBytes(byte[] bytes, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02x", bytes[i] & 0xff));
			// Sixteen bytes per line; trim removes the last separator.
			sb.append((i - offset) % 16 == 15 ? '\n' : ' ');
		}
		System.out.println(sb.toString().trim());
	}
}

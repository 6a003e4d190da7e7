/*
 * Reads the whole source into memory, skips any ID3v2 tag at its start and builds the new frames
 * in a buffer. It then writes the header, the frames and the rest of the audio to newPath. The
 * source is read fully before newPath is opened, so both may be the same file.
 */
package com.selvanix.audio.mp3tag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Writes a copy of an MP3 file with a new ID3v2.3 tag in front (title TIT2, singers TPE1, album
 * TALB, album artist TPE2, disc TPOS, track TRCK, cover APIC); an ID3v2 tag the source already has
 * is left out of the copy.
 */
public class TagWriter {
	private static final Charset UTF_16 = Charset.forName("UTF-16");

	public static boolean writeTag(String path, String newPath, TagBean tag) {
		try {
			byte[] audio = readAll(new File(path));
			int start = 0;
			if (audio.length >= 10 && audio[0] == 'I' && audio[1] == 'D' && audio[2] == '3') {
				// The old tag is 10 header bytes plus the syncsafe size in bytes 6 to 9, plus 10
				// more when footer flag 0x10 is set; size bytes 00 00 02 01 give 10 + 257 = 267.
				start = 10 + syncSafe(audio, 6) + ((audio[5] & 0x10) != 0 ? 10 : 0);
				start = Math.min(start, audio.length);
			}
			ByteArrayOutputStream frames = new ByteArrayOutputStream();
			textFrame(frames, "TIT2", tag.title);
			textFrame(frames, "TPE1", tag.singers);
			textFrame(frames, "TALB", tag.album);
			textFrame(frames, "TPE2", tag.albumArtist);
			textFrame(frames, "TPOS", tag.cdSerial == null ? null : String.valueOf(tag.cdSerial));
			textFrame(frames, "TRCK", tag.track == null ? null : String.valueOf(tag.track));
			if (tag.apic != null && tag.apic.length > 0) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// Encoding 0, the MIME type and a 0, picture type 3 (front cover), an empty
				// description and a 0, then the image bytes.
				body.write(0);
				body.write((tag.apicType == null ? "" : tag.apicType).getBytes("ISO-8859-1"));
				body.write(0);
				body.write(3);
				body.write(0);
				body.write(tag.apic);
				frame(frames, "APIC", body.toByteArray());
			}
			OutputStream out = new FileOutputStream(newPath);
			try {
				int size = frames.size();
				// Version 3.0, no flags, and the frames' length in four 7-bit groups, not counting
				// the 10 header bytes. A length of 300 becomes 00 00 02 2C, and only 28 bits fit.
				out.write(new byte[]{'I', 'D', '3', 3, 0, 0,
						(byte) ((size >> 21) & 0x7f), (byte) ((size >> 14) & 0x7f),
						(byte) ((size >> 7) & 0x7f), (byte) (size & 0x7f)});
				frames.writeTo(out);
				out.write(audio, start, audio.length - start);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void textFrame(ByteArrayOutputStream frames, String id, String text) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Encoding 1 is UTF-16 with a byte order mark, which Java's UTF-16 encoder writes first.
		body.write(1);
		body.write(text.getBytes(UTF_16));
		frame(frames, id, body.toByteArray());
	}

	private static void frame(ByteArrayOutputStream frames, String id, byte[] body) throws IOException {
		frames.write(id.getBytes("ISO-8859-1"));
		int n = body.length;
		// ID3v2.3 frame sizes are plain big-endian, not syncsafe: 300 becomes 00 00 01 2C,
		// followed by two zero flag bytes.
		frames.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n, 0, 0});
		frames.write(body);
	}

	private static int syncSafe(byte[] b, int off) {
		return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}

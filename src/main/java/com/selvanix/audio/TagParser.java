/*
 * Reads track metadata from a block of fixed slots, one per TagField in declaration order, into a
 * map keyed by field name. It can also build a TagBean from such a map plus picture bytes. parse
 * stores null for any field that is absent, empty or runs past the data, and parseFromMap converts
 * the disc and track text into integers.
 */
package com.selvanix.audio;

import android.text.TextUtils;
import android.util.Log;

import com.selvanix.audio.mp3tag.TagBean;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TagParser {

	private byte[] tagData;

	public TagParser(byte[] tagData) {
		this.tagData = tagData;
	}

	// each field occupies 92 bytes: encoding flag, length, then the text
	private byte readByteField(TagField field) {
		// Reached only after readStringField has confirmed that the slot's first two bytes exist.
		byte[] data = new byte[1];
		System.arraycopy(tagData, field.ordinal() * 92, data, 0,
				1);
		return data[0];
	}

	private String readStringField(TagField field) {
		// For example, ALBUM (ordinal 2) has its flag at 184, its length at 185 and its text from
		// 186.
		int offset = field.ordinal() * 92;
		if (tagData == null || tagData.length < offset + 2) {
			return null;
		}
		byte[] data = new byte[1];
		System.arraycopy(tagData, field.ordinal() * 92 + 1,
				data, 0, 1);
		// The length byte is signed, so stored values from 128 to 255 read as negative and give
		// null; text is therefore at most 127 bytes.
		if (data[0] > 0) {
			if (data[0] > tagData.length - offset - 2) {
				return null;
			}
			data = new byte[data[0]];
			System.arraycopy(tagData, field.ordinal() * 92 + 2,
					data, 0, data.length);
			try {
				if (data.length == 0) {
					return null;
				} else if (readByteField(field) == 0) {
					return new String(data, "GBK");
				} else {
					return new String(data);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		} else {
			return null;
		}
	}

	public static TagBean parseFromMap(Map<String, String> tagMap,
			byte[] apicBytes, String apicType) {
		TagBean tag = new TagBean();
		tag.setTitle(tagMap.get(TagField.TITLE.name()));
		tag.setSingers(tagMap.get(TagField.SINGER.name()));
		tag.setAlbum(tagMap.get(TagField.ALBUM.name()));
		tag.setAlbumArtist(tagMap.get(TagField.ARTIST.name()));
		String cdSerial = tagMap.get(TagField.DISC.name());
		if (!TextUtils.isEmpty(cdSerial)) {
			try {
				// Text such as 3/12 is not a plain integer, so the error is logged and the field
				// is left unset.
				tag.setCdSerial(Integer.valueOf(cdSerial));
			} catch (NumberFormatException e) {
				Log.e("TagParser", e.getMessage());
			}
		}
		String track = tagMap.get(TagField.TRACK.name());
		if (!TextUtils.isEmpty(track)) {
			try {
				tag.setTrack(Integer.valueOf(track));
			} catch (NumberFormatException e) {
				Log.e("TagParser", e.getMessage());
			}
		}
		if (apicBytes != null && apicBytes.length > 0) {
			tag.setApic(apicBytes, apicType);
		}
		return tag;
	}

	public Map<String, String> parse() {
		HashMap<String, String> values = new HashMap<String, String>();
		values.put(TagField.TITLE.name(), readStringField(TagField.TITLE));
		values.put(TagField.SINGER.name(), readStringField(TagField.SINGER));
		values.put(TagField.ALBUM.name(), readStringField(TagField.ALBUM));
		values.put(TagField.ARTIST.name(), readStringField(TagField.ARTIST));
		values.put(TagField.DISC.name(), readStringField(TagField.DISC));
		values.put(TagField.TRACK.name(), readStringField(TagField.TRACK));
		return values;
	}

	/**
	 * The order of the constants fixes each slot's offset, so reordering them changes what parse
	 * reads.
	 */
	public enum TagField {
		TITLE, SINGER, ALBUM, ARTIST, DISC, TRACK
	}
}

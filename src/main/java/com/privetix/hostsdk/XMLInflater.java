package com.privetix.hostsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class XMLInflater {

	private static final String TAG = XMLInflater.class.getName();

	/**
	 * Chunk markers for end of document, start tag and end tag, compared with the first word of
	 * each chunk.
	 */
	public static int endDocTag = 0x00100101;
	public static int startTag = 0x00100102;
	public static int endTag = 0x00100103;

	/**
	 * Indentation is two spaces per level and is clipped at this string's length.
	 */
	public static String spaces = "                                             ";

	private ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();

	public XMLInflater() { }

	public XMLInflater(byte[] xmlBytes) {
		decompressXML(xmlBytes);
	}

	public byte[] getContent() {
		return mOutputStream.toByteArray();
	}

	/**
	 * Decodes the given binary XML bytes into indented text in the output
	 * stream.
	 */
	public void decompressXML(byte[] xml) {

		// Compressed XML starts with 0x24 bytes of header,
		// 9 32 bit words in little endian order (LSB first):
		// 3rd word: offset from which to scan for the XML tags
		// 4th word is: Number of strings in string table
		if (xml.length < 0x24) {
			return;
		}
		// Word 4, at byte 16, gives the string count; the string table starts 4 bytes past the
		// index for each entry.
		int numbStrings = LEW(xml, 4 * 4);

		// StringIndexTable starts at offset 0x24, an array of 32 bit
		// LE offsets of the length/string, 0 based
		// relative to the StringTable's offset

		int sitOff = 0x24; // Offset of start of StringIndexTable

		// StringTable, each string is represented with a 16 bit little endian
		// character count, followed by that number of 16 bit (LE) (Unicode)
		// chars.
		int stOff = sitOff + numbStrings * 4; // StringTable follows
		// StringIndexTable

		// Scan forward from the offset in the 3rd word to the first XML start
		// tag.
		int xmlTagOff = LEW(xml, 3 * 4);
		// If no start tag is found, scanning begins at the raw header offset.
		for (int ii = Math.max(xmlTagOff, 0); ii < xml.length - 4; ii += 4) {
			if (LEW(xml, ii) == startTag) {
				xmlTagOff = ii;
				break;
			}
		}

		// XML tags and attributes:
		// Every XML start and end tag consists of 6 32 bit words:
		// 0th word: startTag or endTag
		// 2nd word: Line of where this tag appeared in the original source file
		// 4th word: StringIndex of NameSpace name
		// 5th word: StringIndex of Element Name
		// (endDocTag in 0th word means end of XML document)

		int off = xmlTagOff;
		int indent = 0;
		int startTagLineNo = -2;
		// Each pass reads six words, so the loop requires at least 24 bytes from off.
		while (off >= 0 && off <= xml.length - 6 * 4) {
			int tag0 = LEW(xml, off);
			int lineNo = LEW(xml, off + 2 * 4);
			int nameNsSi = LEW(xml, off + 4 * 4);
			int nameSi = LEW(xml, off + 5 * 4);

			if (tag0 == startTag) { // XML START TAG
				// A start tag has nine header words; words 6 and 8 are read or skipped but not
				// used.
				if (off > xml.length - 9 * 4) {
					break;
				}
				LEW(xml, off + 6 * 4);
				int numbAttrs = LEW(xml, off + 7 * 4); // Number of Attributes to follow

				off += 9 * 4; // Skip over 6+3 words of startTag data
				// Bounds the attribute count by the bytes left, 20 per attribute, so a bad count
				// can't read past the array.
				if (numbAttrs < 0 || numbAttrs > (xml.length - off) / (5 * 4)) {
					break;
				}
				String name = compXmlString(xml, sitOff, stOff, nameSi);
				startTagLineNo = lineNo;
				StringBuffer sb = new StringBuffer();

				// Look for the Attributes
				for (int ii = 0; ii < numbAttrs; ii++) {
					int attrNameNsSi = LEW(xml, off); // AttrName Namespace Str Ind
					int attrNameSi = LEW(xml, off + 1 * 4); // AttrName String Index
					int attrValueSi = LEW(xml, off + 2 * 4); // AttrValue Str Ind, or -1
					LEW(xml, off + 3 * 4);
					int attrResId = LEW(xml, off + 4 * 4);
					off += 5 * 4; // Skip over the 5 words of an attribute

					String attrName = compXmlString(xml, sitOff, stOff, attrNameSi);
					// A value index of -1 means there is no string, so the resource ID is printed
					// in hex.
					String attrValue = attrValueSi != -1 ? compXmlString(xml, sitOff, stOff, attrValueSi)
							: "resourceID 0x" + Integer.toHexString(attrResId);
					sb.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
				}
				prtIndent(indent, "<" + name + sb + ">");
				indent++;

			} else if (tag0 == endTag) { // XML END TAG
				// End tags are expected to balance start tags; extra end tags make indent
				// negative, and prtIndent clamps it to zero.
				indent--;
				off += 6 * 4; // Skip over 6 words of endTag data
				String name = compXmlString(xml, sitOff, stOff, nameSi);
				prtIndent(indent,
						"</" + name + ">  (line " + startTagLineNo + "-" + lineNo + ")");
			} else if (tag0 == endDocTag) { // END OF XML DOC TAG
				break;
			} else {
				break;
			}

		} // end of while loop scanning tags and attributes of XML tree
	} // end of decompressXML

	/**
	 * Tries to read out an integer, which is little endian encoded in the bytes
	 * at the given offset
	 */
	public int LEW(byte[] arr, int off) {
		// Masks each shifted byte so sign extension of negative bytes can't set higher bits; bytes
		// 01 02 00 00 give 0x201.
		return 0 // Need the &0xFFs in below, or else will sign extend !!
				| (arr[off + 3] << 24) & 0xFF000000 | (arr[off + 2] << 16) & 0x00FF0000
				| (arr[off + 1] << 8) & 0x0000FF00 | arr[off] & 0x000000FF;
	} // end of LEW

	/** Looks up a String in the StringTable, by its index */
	public String compXmlString(byte[] xml, int sitOff, int stOff, int strInd) {
		// A negative index, such as -1 for an absent name, returns null, which is printed as
		// "null".
		if (strInd < 0)
			return null;
		// Long math keeps a large index from overflowing past the bounds check.
		if ((long) sitOff + (long) strInd * 4 + 4 > xml.length)
			return null;
		int strOff = stOff + LEW(xml, sitOff + strInd * 4);
		return compXmlStringAt(xml, strOff);
	}

	/** Reads a length-prefixed 16 bit string, keeping only the low byte of each char. */
	public String compXmlStringAt(byte[] arr, int strOff) {
		if (strOff < 0 || strOff > arr.length - 2)
			return null;
		int strLen = arr[strOff + 1] << 8 & 0xff00 | arr[strOff] & 0xff;
		// Each char takes two bytes after the two-byte length, so the count is capped to what fits
		// in the array.
		if (strLen > (arr.length - strOff - 1) / 2)
			return null;
		byte[] chars = new byte[strLen];
		for (int ii = 0; ii < strLen; ii++) {
			chars[ii] = arr[strOff + 2 + ii * 2];
		}
		return new String(chars); // Hack, just use 8 byte chars
	}

	public void prtIndent(int indent, String str1) {
		prt(spaces.substring(0, Math.max(0, Math.min(indent * 2, spaces.length()))) + str1);
	}

	private void prt(String str) {
		try {
			// Lines are written with no newline between them, and getBytes uses the platform
			// default charset.
			mOutputStream.write(str.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


}

/*
 * Tries every pairing of eight charset names, encoding the input's bytes with one charset and
 * decoding them with another, and prints each pairing whose round trip gives back the original
 * string. getTrueEncodeParam reads a request parameter and hands it to getTrueEncode, and main
 * runs the same check on a fixed sample.
 */
package telnoto.crms.util.encode;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class CharsetEncoderMonitorUtils {
	/**
	 * These names serve as both encoders and decoders, so the nested loops make size squared
	 * attempts: 8 × 8 = 64 here.
	 */
	private static List codeL = new ArrayList();
	static {
		codeL.add("US-ASCII");
		codeL.add("iso8859-1");
		codeL.add("gbk");
		codeL.add("gb2312");
		codeL.add("UTF-16");
		codeL.add("UTF-16BE");
		codeL.add("UTF-16LE");
		codeL.add("utf-8");
	}

	private static final String JAVASELF_CHARSET = "UTF-16BE";

	public static void main(String[] args) {
		String s = "有币总.zip$2009-06-25 11:43:22 @G33_2#9999#27#2008-12-31.xls";
		getTrueEncode(s);
	}
	/**
	 * 原串是经过某种Charset编码的. 重新反向解码看是否会乱码
	 */
	public static String getTrueEncodeParam(HttpServletRequest req, String param){
		String initMonitorString = req.getParameter(param);
		return getTrueEncode(initMonitorString);
	}
	
	/**
	 * The outer loop fixes the decoding charset and the inner loop tries all eight encodings
	 * against it. A null input throws NullPointerException at getBytes.
	 */
	public static String getTrueEncode(String initMonitorString) {
		String initStr = new StringBuilder("monitor sourceInit String:"+ initMonitorString).toString();
		System.out.println(initStr);

		String newS =null;
		
		for (Iterator iterator = codeL.iterator(); iterator.hasNext();) {
			String decodeCharset = (String) iterator.next();

			for (Iterator iterator2 = codeL.iterator(); iterator2.hasNext();) {
				String encodeCharset = (String) iterator2.next();
				String msg = new StringBuilder("\n String encodeCharset:" + encodeCharset).append(" byte[] --> decodeCharset:" + decodeCharset + " String").toString();
				try {
					newS = new String(initMonitorString.getBytes(encodeCharset), decodeCharset);

					new StringBuilder(msg + " \ntransfered objString :"+ newS).toString();
					// Only exact matches are printed; pairings that garble the text produce no
					// output.
					if (newS.equals(initMonitorString)) {
						System.out.println(new StringBuilder(msg + "*************** trans success!"));
					}
				} catch (UnsupportedEncodingException e) {
					// An unsupported name is reported and skipped, and newS keeps the value from
					// the previous pairing.
					System.out.println(new StringBuilder(msg + " \ntransfer failed " + e.getMessage()));
				}

			}
		}

		System.out.println("共尝试" + (codeL.size() * codeL.size()) + "种编解编组合");

		// Holds the result of the last pairing that did not throw, normally utf-8 bytes decoded as
		// utf-8, whether or not it matched.
		return newS;
	}
}

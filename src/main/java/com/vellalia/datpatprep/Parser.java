package com.vellalia.datpatprep;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the image markup of the question data. An image is an HTML img tag whose src is the
 * image's file name, as it is stored on the content server under images/ and in the app's
 * files: <img src="name.png"> (double, single or no quotes). A question's explanation may mix
 * text and such tags; an answer that is only a tag is an image answer.
 */
public class Parser {
	
	/**
	 * Group 1 is the src value. Quotes are optional, and the value stops at a quote, whitespace or
	 * '>'. For example, <IMG SRC=shape_b.png> gives shape_b.png.
	 */
	private static final Pattern IMG_TAG = Pattern.compile(
			"<img\\s[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);
	
	public static boolean isImageTag(String text) {
		// matches() needs the whole trimmed text to be a single tag, so an answer with text around
		// its tag is not an image answer.
		return IMG_TAG.matcher(text.trim()).matches();
	}
	
	public static String parseOutIMGTag(String tag) {
		Matcher m = IMG_TAG.matcher(tag);
		// Gives only the first tag's file name, or null when there is no tag.
		return m.find() ? m.group(1) : null;
	}
	
	/**
	 * Adds the file name of each image tag in text to images.
	 */
	public static void parseOutImages(String text, LinkedList<String> images) {
		Matcher m = IMG_TAG.matcher(text);
		while(m.find())
			images.add(m.group(1));
	}
	
	/**
	 * Splits text into its pieces in order: the text between the image tags, and the file
	 * name of each tag. Pieces of blank text are left out.
	 */
	public static String[] parseOutImages(String text) {
		LinkedList<String> pieces = new LinkedList<String>();
		Matcher m = IMG_TAG.matcher(text);
		int start = 0;
		while(m.find()) {
			// Two tags side by side leave an empty piece between them, which addText drops. "Look:
			// <img src='a.png'><img src="b.JPEG"> done" gives "Look: ", "a.png", "b.JPEG", "
			// done".
			addText(pieces, text.substring(start, m.start()));
			pieces.add(m.group(1));
			start = m.end();
		}
		addText(pieces, text.substring(start));
		return pieces.toArray(new String[pieces.size()]);
	}
	
	private static void addText(LinkedList<String> pieces, String text) {
		// Blank text is dropped, but kept text is not trimmed.
		if(text.trim().length() > 0)
			pieces.add(text);
	}
	
	/**
	 * @return whether a piece of parseOutImages(text) is an image file name
	 */
	public static boolean isImage(String piece) {
		// A piece with whitespace or angle brackets is text even if it ends in an image extension,
		// such as "see a.png". Extensions are checked case-insensitively.
		return !piece.matches("(?s).*[\\s<>].*") && (isPNG(piece) || isJPG(piece));
	}
	
	public static boolean isPNG(String filename) {
		return filename.toLowerCase().endsWith(".png");
	}
	
	public static boolean isJPG(String filename) {
		String name = filename.toLowerCase();
		return name.endsWith(".jpg") || name.endsWith(".jpeg");
	}
}

/*
 * Stand-in for the native card-OCR engine's session (outside code, not in the checkout). It reads
 * what is printed on the card in the image: dark text in the OcrFont bitmap font on a light card
 * that stands out from a darker background. The first text line of 12 to 19 digits is the card
 * number; once the acceptor switches them on, a word of the form MM/YY is the expiry and the
 * lowest line of letters below the number the holder's name.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

import com.ixrerex.ocr.impl.smartEngines.swig.ResultAcceptorInterfaceSettings.FieldName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OcrEngineSession {

	private static final String DIGITS = "0123456789";
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/** Most differing font pixels of a glyph read with confidence, and of one read at all. */
	private static final int SURE = 3;
	private static final int UNSURE = 8;

	private final ResultAcceptorInterface acceptor;
	private final ResultAcceptorInterfaceSettings fields = new ResultAcceptorInterfaceSettings();

	private byte[] gray;
	private int width;
	private int inkLevel;
	private int threshold;

	OcrEngineSession(ResultAcceptorInterface acceptor) {
		this.acceptor = acceptor;
	}

	/**
	 * Reads the card in a packed RGB24 image and hands each field found to the acceptor.
	 */
	public void processImage(byte[] rgb, int width, int height, OcrEngineSettings settings) throws OcrException {
		if (rgb == null || rgb.length < width * height * 3) {
			throw new OcrException("Invalid image");
		}
		this.width = width;
		threshold = settings.intensityThreshold;
		gray = new byte[width * height];
		for (int i = 0; i < gray.length; i++) {
			gray[i] = (byte) (((rgb[3 * i] & 0xff) * 77 + (rgb[3 * i + 1] & 0xff) * 150 + (rgb[3 * i + 2] & 0xff) * 29) >> 8);
		}
		if (ImageCheck.computeFocusConfidence(gray, width, height, width, 1) < settings.focusThreshold) {
			return;
		}
		int[] card = findCard(height);
		if (card == null) {
			return;
		}
		List<List<Glyph>> lines = findLines(card);
		int numberLine = -1;
		for (int i = 0; i < lines.size() && numberLine < 0; i++) {
			List<Glyph> digits = read(lines.get(i), DIGITS);
			if (digits != null && digits.size() >= 12 && digits.size() <= 19) {
				numberLine = i;
				deliver(FieldName.NUMBER, digits, height);
			}
		}
		if (numberLine < 0) {
			return;
		}
		if (fields.isOcrEnabled(FieldName.EXPIRY)) {
			for (List<Glyph> line : lines) {
				List<Glyph> expiry = findExpiry(line);
				if (expiry != null) {
					deliver(FieldName.EXPIRY, expiry, height);
					break;
				}
			}
		}
		if (fields.isOcrEnabled(FieldName.NAME)) {
			for (int i = lines.size() - 1; i > numberLine; i--) {
				List<Glyph> name = readWords(lines.get(i), LETTERS);
				if (name != null && name.size() >= 2) {
					deliver(FieldName.NAME, name, height);
					break;
				}
			}
		}
	}

	private void deliver(FieldName field, List<Glyph> glyphs, int height) {
		OcrCharStringVector chars = new OcrCharStringVector();
		boolean sure = true;
		for (Glyph glyph : glyphs) {
			sure &= glyph.misses <= SURE;
			chars.chars.add(new OcrCharVariants(Collections.singletonList(new OcrChar(glyph.character)),
					new OcrQuadrangle(glyph.left, glyph.top, glyph.right + 1, glyph.bottom + 1)));
		}
		acceptor.accept(field, chars, width, gray.length / width, fields, sure);
	}

	/**
	 * The card: rows and columns of which a quarter or more is light, as left, top, right, bottom,
	 * shrunk by 2% so its border stays out; null when there is none. Sets inkLevel to the mean
	 * light level.
	 */
	private int[] findCard(int height) {
		int[] rows = new int[height];
		int[] cols = new int[width];
		long lightSum = 0;
		int lightCount = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int level = gray[y * width + x] & 0xff;
				if (level >= 128) {
					rows[y]++;
					cols[x]++;
					lightSum += level;
					lightCount++;
				}
			}
		}
		int top = first(rows, width / 4, 1);
		int bottom = first(rows, width / 4, -1);
		int left = first(cols, height / 4, 1);
		int right = first(cols, height / 4, -1);
		if (top < 0 || left < 0 || bottom - top < height / 8 || right - left < width / 8) {
			return null;
		}
		inkLevel = (int) (lightSum / lightCount);
		int dx = (right - left) / 50 + 1;
		int dy = (bottom - top) / 50 + 1;
		return new int[] { left + dx, top + dy, right - dx, bottom - dy };
	}

	private static int first(int[] counts, int least, int direction) {
		int i = direction > 0 ? 0 : counts.length - 1;
		for (; i >= 0 && i < counts.length; i += direction) {
			if (counts[i] >= least) {
				return i;
			}
		}
		return -1;
	}

	private boolean isInk(int x, int y) {
		return (gray[y * width + x] & 0xff) < inkLevel - threshold;
	}

	/**
	 * Text lines top to bottom: bands of rows with ink, cut into glyphs at empty columns. A space
	 * between glyphs comes as a glyph with character ' '.
	 */
	private List<List<Glyph>> findLines(int[] card) {
		List<List<Glyph>> lines = new ArrayList<List<Glyph>>();
		int y = card[1];
		while (y <= card[3]) {
			int top = y;
			while (y <= card[3] && hasInk(card[0], card[2], y, y, true)) {
				y++;
			}
			int bottom = y - 1;
			y++;
			if (bottom - top + 1 < 2 * OcrFont.HEIGHT) {
				continue;
			}
			float pixel = (bottom - top + 1) / (float) OcrFont.HEIGHT;
			List<Glyph> line = new ArrayList<Glyph>();
			int x = card[0];
			while (x <= card[2]) {
				if (!hasInk(x, x, top, bottom, false)) {
					x++;
					continue;
				}
				int left = x;
				while (x <= card[2] && hasInk(x, x, top, bottom, false)) {
					x++;
				}
				Glyph glyph = new Glyph(left, top, x - 1, bottom, pixel);
				if (!line.isEmpty()) {
					Glyph before = line.get(line.size() - 1);
					// the gap in font pixels is 1 between neighbours, PITCH more for each space
					int spaces = Math.round((left - before.right - 1) / pixel / OcrFont.PITCH - 1f / OcrFont.PITCH);
					for (int i = 0; i < spaces; i++) {
						float spaceLeft = before.right + 1 + (1 + i * OcrFont.PITCH) * pixel;
						Glyph space = new Glyph((int) spaceLeft, top, (int) (spaceLeft + OcrFont.WIDTH * pixel) - 1, bottom, pixel);
						space.character = ' ';
						line.add(space);
					}
				}
				line.add(glyph);
			}
			lines.add(line);
		}
		return lines;
	}

	private boolean hasInk(int left, int right, int top, int bottom, boolean row) {
		int count = 0;
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				if (isInk(x, y)) {
					count++;
				}
			}
		}
		// a row needs two ink pixels, so single specks do not join lines
		return count >= (row ? 2 : 1);
	}

	/** The line's glyphs read from the given characters, spaces dropped; null if one is unreadable. */
	private List<Glyph> read(List<Glyph> line, String characters) {
		List<Glyph> read = readWords(line, characters);
		if (read == null) {
			return null;
		}
		List<Glyph> glyphs = new ArrayList<Glyph>();
		for (Glyph glyph : read) {
			if (glyph.character != ' ') {
				glyphs.add(glyph);
			}
		}
		return glyphs;
	}

	/** The line's glyphs, spaces kept, read from the given characters; null if one is unreadable. */
	private List<Glyph> readWords(List<Glyph> line, String characters) {
		for (Glyph glyph : line) {
			if (glyph.character != ' ' && !glyph.match(characters)) {
				return null;
			}
		}
		return line;
	}

	/** A word of five glyphs reading dd/dd, or null. */
	private List<Glyph> findExpiry(List<Glyph> line) {
		int start = 0;
		for (int i = 0; i <= line.size(); i++) {
			if (i == line.size() || line.get(i).character == ' ') {
				List<Glyph> word = line.subList(start, i);
				if (word.size() == 5 && read(word, DIGITS + "/") != null) {
					List<Glyph> expiry = new ArrayList<Glyph>(word);
					boolean digits = true;
					for (int k = 0; k < 5; k++) {
						digits &= (k == 2) == (expiry.get(k).character == '/');
					}
					if (digits) {
						return expiry;
					}
				}
				start = i + 1;
			}
		}
		return null;
	}

	/** One glyph's ink box in the image, and what it was last read as. */
	private class Glyph {
		final int left;
		final int top;
		final int right;
		final int bottom;
		final float pixel;
		char character;
		int misses;

		Glyph(int left, int top, int right, int bottom, float pixel) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.pixel = pixel;
		}

		/**
		 * Reads the glyph as the best fitting of the characters: each one's ink columns are laid
		 * over the box and compared font pixel by font pixel. False if none fits.
		 */
		boolean match(String characters) {
			misses = Integer.MAX_VALUE;
			for (int i = 0; i < characters.length(); i++) {
				char c = characters.charAt(i);
				int first = OcrFont.WIDTH;
				int last = -1;
				for (int col = 0; col < OcrFont.WIDTH; col++) {
					for (int row = 0; row < OcrFont.HEIGHT; row++) {
						if (OcrFont.isInk(c, col, row)) {
							first = Math.min(first, col);
							last = Math.max(last, col);
						}
					}
				}
				int columns = last - first + 1;
				float columnWidth = (right - left + 1) / (float) columns;
				if (Math.abs(columnWidth - pixel) > pixel / 2) {
					continue;
				}
				int count = 0;
				for (int col = 0; col < columns; col++) {
					int x = (int) (left + (col + 0.5f) * columnWidth);
					for (int row = 0; row < OcrFont.HEIGHT; row++) {
						int y = (int) (top + (row + 0.5f) * pixel);
						if (isInk(x, y) != OcrFont.isInk(c, first + col, row)) {
							count++;
						}
					}
				}
				if (count < misses) {
					misses = count;
					character = c;
				}
			}
			return misses <= UNSURE;
		}
	}
}

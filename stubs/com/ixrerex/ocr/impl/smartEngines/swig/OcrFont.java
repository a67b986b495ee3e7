/*
 * Stand-in for the native card-OCR engine's glyph knowledge (outside code, not in the checkout).
 * The stand-in engine reads text drawn in this fixed 5x7 monospace bitmap font: dark glyphs on a
 * light card, each font pixel drawn as an s x s square (any s that gives at least 2 pixels per
 * font pixel in the OCR crop), characters advancing by PITCH font pixels, a space being one empty
 * character cell.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

public final class OcrFont {

	public static final int WIDTH = 5;
	public static final int HEIGHT = 7;
	/** Advance from one character cell to the next, in font pixels. */
	public static final int PITCH = 6;

	static final String CHARACTERS = "0123456789/ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/** One row of 5 per line; '#' is ink. Every glyph has ink in its top and bottom row. */
	private static final String[] GLYPHS = {
			".###.#...##..###.#.###..##...#.###.", // 0
			"..#...##....#....#....#....#...###.", // 1
			".###.#...#....#...#...#...#...#####", // 2
			"#####...#...#.....#.....##...#.###.", // 3
			"...#...##..#.#.#..#.#####...#....#.", // 4
			"######....####.....#....##...#.###.", // 5
			"..##..#...#....####.#...##...#.###.", // 6
			"#####....#...#...#...#....#....#...", // 7
			".###.#...##...#.###.#...##...#.###.", // 8
			".###.#...##...#.####....#...#..##..", // 9
			"....#....#...#...#...#...#....#....", // /
			".###.#...##...##...#######...##...#", // A
			"####.#...##...#####.#...##...#####.", // B
			".###.#...##....#....#....#...#.###.", // C
			"###..#..#.#...##...##...##..#.###..", // D
			"######....#....####.#....#....#####", // E
			"######....#....####.#....#....#....", // F
			".###.#...##....#.####...##...#.####", // G
			"#...##...##...#######...##...##...#", // H
			".###...#....#....#....#....#...###.", // I
			"..###...#....#....#.#..#.#..#..##..", // J
			"#...##..#.#.#..##...#.#..#..#.#...#", // K
			"#....#....#....#....#....#....#####", // L
			"#...###.###.#.##.#.##...##...##...#", // M
			"#...###..##.#.##..###...##...##...#", // N
			".###.#...##...##...##...##...#.###.", // O
			"####.#...##...#####.#....#....#....", // P
			".###.#...##...##...##.#.##..#..##.#", // Q
			"####.#...##...#####.#.#..#..#.#...#", // R
			".#####....#.....###.....#....#####.", // S
			"#####..#....#....#....#....#....#..", // T
			"#...##...##...##...##...##...#.###.", // U
			"#...##...##...##...##...#.#.#...#..", // V
			"#...##...##...##.#.##.#.###.###...#", // W
			"#...##...#.#.#...#...#.#.#...##...#", // X
			"#...##...#.#.#...#....#....#....#..", // Y
			"#####....#...#...#...#...#....#####", // Z
	};

	private OcrFont() {
	}

	/**
	 * True where the glyph of c has ink at (col, row); false for a space or an unknown character.
	 */
	public static boolean isInk(char c, int col, int row) {
		int index = CHARACTERS.indexOf(c);
		return index >= 0 && GLYPHS[index].charAt(row * WIDTH + col) == '#';
	}
}

/*
 * Draws short text into a row-major int pixel array using tiny built-in 3×5 bitmap glyphs.
 * drawText lays out characters left to right, drawChar plots each set glyph bit with per-pixel
 * clipping, and getGlyph supplies one byte per glyph row. Letters match without regard to case,
 * digits are supported, and any other character draws nothing.
 */
package net.wellevo.uis;

public class MapUtils {
    public static void drawText(int imageWidth, int imageHeight, int[] image, int x, int y, String text, int color) {
        for (int i = 0; i < text.length(); i++) {
            // Each character advances 4 pixels (3 wide plus 1 gap), and the whole string is offset
            // 4 right and 4 down. With x=10, characters start at 14, 18, 22.
            drawChar(imageWidth, imageHeight, image, x + i * (3 + 1) + 4, y + 4, text.charAt(i), color);
        }
    }

    public static void drawChar(int imageWidth, int imageHeight, int[] image, int x, int y, char c, int color) {
        // Spaces return before allocating a glyph.
        if (c == ' ') return;
        byte[] glyph = getGlyph(c);
        for (int gy = 0; gy < 5; gy++) {
            for (int gx = 0; gx < 3; gx++) {
                // Only the low 3 bits of each row byte are used, and bit 2 is the leftmost column.
                // A row value of 6 (binary 110) sets columns 0 and 1.
                if (((glyph[gy] >> (2 - gx)) & 1) == 1) {
                    int px = x + gx;
                    int py = y + gy;
                    // Pixels outside the image are clipped one by one, so text running off an edge
                    // is cut rather than indexing out of range. This assumes image holds at least
                    // imageWidth*imageHeight entries.
                    if (px >= 0 && px < imageWidth && py >= 0 && py < imageHeight) {
                        image[py * imageWidth + px] = color;
                    }
                }
            }
        }
    }

    public static byte[] getGlyph(char c) {
        // toUpperCase lets lowercase letters share the uppercase glyphs. Every call returns a
        // freshly allocated array.
        return switch (Character.toUpperCase(c)) {
            case 'A' -> new byte[] { 2, 5, 7, 5, 5 };
            case 'B' -> new byte[] { 6, 5, 6, 5, 6 };
            case 'C' -> new byte[] { 3, 4, 4, 4, 3 };
            case 'D' -> new byte[] { 6, 5, 5, 5, 6 };
            case 'E' -> new byte[] { 7, 4, 6, 4, 7 };
            case 'F' -> new byte[] { 7, 4, 6, 4, 4 };
            case 'G' -> new byte[] { 3, 4, 5, 5, 3 };
            case 'H' -> new byte[] { 5, 5, 7, 5, 5 };
            case 'I' -> new byte[] { 7, 2, 2, 2, 7 };
            case 'J' -> new byte[] { 1, 1, 1, 5, 2 };
            case 'K' -> new byte[] { 5, 5, 6, 5, 5 };
            case 'L' -> new byte[] { 4, 4, 4, 4, 7 };
            case 'M' -> new byte[] { 5, 7, 5, 5, 5 };
            case 'N' -> new byte[] { 5, 7, 7, 5, 5 };
            case 'O' -> new byte[] { 2, 5, 5, 5, 2 };
            case 'P' -> new byte[] { 6, 5, 6, 4, 4 };
            case 'Q' -> new byte[] { 2, 5, 5, 3, 1 };
            case 'R' -> new byte[] { 6, 5, 6, 5, 5 };
            case 'S' -> new byte[] { 3, 4, 2, 1, 6 };
            case 'T' -> new byte[] { 7, 2, 2, 2, 2 };
            case 'U' -> new byte[] { 5, 5, 5, 5, 7 };
            case 'V' -> new byte[] { 5, 5, 5, 5, 2 };
            case 'W' -> new byte[] { 5, 5, 5, 7, 5 };
            case 'X' -> new byte[] { 5, 5, 2, 5, 5 };
            case 'Y' -> new byte[] { 5, 5, 2, 2, 2 };
            case 'Z' -> new byte[] { 7, 1, 2, 4, 7 };
            case '0' -> new byte[] { 7, 5, 5, 5, 7 };
            case '1' -> new byte[] { 2, 6, 2, 2, 7 };
            case '2' -> new byte[] { 7, 1, 7, 4, 7 };
            case '3' -> new byte[] { 7, 1, 7, 1, 7 };
            case '4' -> new byte[] { 5, 5, 7, 1, 1 };
            case '5' -> new byte[] { 7, 4, 7, 1, 7 };
            case '6' -> new byte[] { 7, 4, 7, 5, 7 };
            case '7' -> new byte[] { 7, 1, 1, 1, 1 };
            case '8' -> new byte[] { 7, 5, 7, 5, 7 };
            case '9' -> new byte[] { 7, 5, 7, 1, 1 };
            // Unrecognised characters get all-zero rows, so they draw nothing but still take up a
            // character's width in drawText.
            default -> new byte[] { 0, 0, 0, 0, 0 };
        };
    }

}

// Stand-in for the game server's filler blocks: a filler packs its offset from the base block, five bits an axis.
package com.hypixel.hytale.server.core.util;

public final class FillerBlockUtil {
    private FillerBlockUtil() {}

    public static int unpackX(int filler) { return filler & 31; }

    public static int unpackY(int filler) { return filler >> 5 & 31; }

    public static int unpackZ(int filler) { return filler >> 10 & 31; }
}

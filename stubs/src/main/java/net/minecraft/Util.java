// Stand-in for the game's Util: opening a folder with the system's file manager prints "[open] path".
package net.minecraft;

import java.io.File;

import net.minecraft.client.main.Main;

public final class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        public void openFile(File file) {
            Main.out.println("[open] " + file);
        }
    }
}

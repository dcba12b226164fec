package ru.elsavik.worldshaperschematics.schematic;

/**
 * A schematic file that cannot be read or holds no valid schematic. The message is shown to the
 * player.
 */
public final class SchematicReadException extends Exception {
    public SchematicReadException(String message) {
        super(message);
    }

    public SchematicReadException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * The ROM kinds that RomDetector.getRomType can return: one vendor value, or OTHER.
 */
package app.util;

public enum RomType {
    XIAOMI,
    OTHER
}

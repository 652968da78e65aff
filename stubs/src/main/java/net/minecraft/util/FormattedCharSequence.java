// Stands in for the host (Minecraft 26.3): one line of wrapped text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}

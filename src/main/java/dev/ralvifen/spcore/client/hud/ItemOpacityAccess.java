/*
 * Declares one accessor that returns an int opacity value.
 */
package dev.ralvifen.spcore.client.hud;

public interface ItemOpacityAccess { int spHudOpacity(); }

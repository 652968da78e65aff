/*
 * Thrown by EconomyRegistry.require when no economy provider is registered.
 */
package dev.ralvifen.spcore.api.economy;

public final class EconomyUnavailableException extends IllegalStateException {
	public EconomyUnavailableException() {
		super("SP economy is unavailable: no provider registered");
	}
}

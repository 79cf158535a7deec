package server;

/**
 * Backend stand-in: the Shop routes (see shared SERVER.md).
 */
class Shop {

	static void register() {
	}
}

package server;

/**
 * Backend stand-in: the Health routes (see shared SERVER.md).
 */
class Health {

	static void register() {
	}
}

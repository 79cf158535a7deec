package server;

/**
 * Backend stand-in: the Centre routes (see shared SERVER.md).
 */
class Centre {

	static void register() {
	}
}

package server;

/**
 * Backend stand-in: the Articles routes (see shared SERVER.md).
 */
class Articles {

	static void register() {
	}
}

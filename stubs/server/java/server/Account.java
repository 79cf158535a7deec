package server;

/**
 * Backend stand-in: the Account routes (see shared SERVER.md).
 */
class Account {

	static void register() {
	}
}

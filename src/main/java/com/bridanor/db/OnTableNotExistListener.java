/*
 * Callback through which Model's constructor asks for its table to be created when it is missing.
 */
package com.bridanor.db;

public interface OnTableNotExistListener
{
	void onCreateTable(Model model);
}

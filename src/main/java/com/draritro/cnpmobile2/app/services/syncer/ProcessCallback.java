/*
 * Receives a syncer's start, per-batch progress and final row count.
 */
package com.draritro.cnpmobile2.app.services.syncer;

public interface ProcessCallback
{
	void started(String what);
	void processed(int percent, String what, int amount, int known);
	void finished(String what, int amount);
}

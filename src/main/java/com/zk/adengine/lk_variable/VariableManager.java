/*
 * Keeps the engine's registry from name to Variable. A variable is created on first read, listener
 * registration or write if it doesn't exist yet. Reads of screen_height and screen_width come from
 * the engine's screen size when it is nonzero. Writes are routed onto the engine's handler thread.
 * Every public method synchronizes on the manager.
 */
package com.zk.adengine.lk_variable;

import com.zk.adengine.lk_sdk.EngineContext;

import java.util.HashMap;

public class VariableManager {

	public HashMap variables = new HashMap();

	public EngineContext engine;

	public VariableManager(EngineContext engine) {
		this.engine = engine;
	}

	public synchronized String getValue(String name) {

		// A zero size falls through to the stored variable; for example, a height of 1920 returns
		// "1920".
		if ("screen_height".equals(name) && engine.getScreenHeight() != 0) {
			return "" + engine.getScreenHeight();
		}

		if ("screen_width".equals(name) && engine.getScreenWidth() != 0) {
			return "" + engine.getScreenWidth();
		}

		Variable variable = (Variable) variables.get(name);
		if (variable == null) {
			variable = new Variable(engine, name);
			addVariable(variable);
		}

		return variable.getValue();
	}

	public synchronized void clear() {
		variables.clear();
	}

	public synchronized void addVariable(final Variable variable) {

		// The first registration wins, so a later Variable with the same name is dropped and the
		// listeners already attached stay in place.
		if (variables.get(variable.getName()) == null) {
			variables.put(variable.getName(), variable);
		}

	}

	public synchronized void addListener(String name,
									 VariableListener eva) {
		Variable variable = (Variable) variables.get(name);
		if (variable == null) {
			variable = new Variable(engine, name);
			addVariable(variable);
		}
		// Listeners can attach before any value is set, because a blank Variable is created to
		// hold them.
		variable.addListener(eva);
	}

	public synchronized void setValue(final String name,
                                 final String value) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Variable variable;
				// A posted runnable runs after setValue has returned and released the lock, so it
				// takes the lock again for the lookup. It calls variable.setValue outside the
				// lock.
				synchronized (VariableManager.this) {
					variable = (Variable) variables.get(name);
					if (variable == null) {
						variable = new Variable(engine, name);
						addVariable(variable);
					}
				}

				variable.setValue(value);

			}
		};

		// Calls from other threads are posted to the engine's handler thread.
		if (engine != null) {
			Thread currentThread = Thread.currentThread();
			Thread handlerThread = engine.handlerThread;
			if (currentThread != handlerThread) {
				engine.handler.post(runnable);
				return;
			}
		}
		// Runs synchronously, still holding the manager lock, when there is no engine or the call
		// is already on the handler thread.
		runnable.run();

	}

	public synchronized Variable getVariable(String name) {
		return (Variable) variables.get(name);
	}
}

/*
 * Abstract base whose subclasses supply the IGameAreaInterface lifecycle steps plus isActive; the
 * public inputManager starts null and is assigned from outside.
 */
package com.bralaren.framework;

public abstract class GameArea implements IGameAreaInterface {

	public abstract boolean isActive();

	public InputManager inputManager;

@Override
public abstract	void release();
@Override
public abstract	void update(long deltaTime);
@Override
public abstract	void init();
@Override
public abstract	void render(long deltaTime);
@Override
public abstract	void pause();
@Override
public abstract	void resume();

}

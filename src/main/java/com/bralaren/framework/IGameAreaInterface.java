package com.bralaren.framework;

/**
 * Lifecycle of a game area: update and render receive the elapsed time.
 */
public interface IGameAreaInterface {
	public void enter();

	public void update(long deltaTime);

	public void exit();

	public void render(long deltaTime);

	public void pause();

	public void resume();
}

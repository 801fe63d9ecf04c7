/*
 * Lifecycle contract for a game area: init, update, render, pause, resume, release.
 */
package com.bralaren.framework;

public interface IGameAreaInterface {
	public void release();

	public void update(long deltaTime);

	public void init();

	public void render(long deltaTime);

	public void pause();

	public void resume();
}

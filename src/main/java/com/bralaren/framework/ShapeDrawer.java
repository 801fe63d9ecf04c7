/*
 * Draws single points and lines over the sprite batch with libGDX's ShapeRenderer. Each call ends
 * the shared batch, since a SpriteBatch and a ShapeRenderer cannot draw at once. It then builds
 * and disposes its own renderer and begins the batch again, so it must be called while the batch
 * is begun.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bralaren.dragon.DragonApp;
import com.bralaren.dragon.Display;

public class ShapeDrawer {
	
	/**
	 * Coordinates are doubled and y is flipped, so screen y becomes (Display.height - y) * 2.
	 */
	private final static int SCALE = 2;
	
	public static void drawPoint(int x, int y, Types.Color color) { 
	
		DragonApp.spriteBatch.end();

		ShapeRenderer renderer = new ShapeRenderer();
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
		renderer.begin(ShapeRenderer.ShapeType.Point);
		renderer.setColor(color.red,color.green,color.blue,color.alpha);
		renderer.point(x*SCALE, -y*SCALE + Display.height*SCALE, 0);
		renderer.end();

		renderer.dispose();

		DragonApp.spriteBatch.begin();

	}
	
	public static void drawLine(int x1, int y1, int x2, int y2, Types.Color color) {
	
		DragonApp.spriteBatch.end();

		ShapeRenderer renderer = new ShapeRenderer();
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
		renderer.begin(ShapeRenderer.ShapeType.Line);
		renderer.setColor(color.red,color.green,color.blue,color.alpha);
		renderer.line(x1*SCALE, -y1*SCALE + Display.height*SCALE, x2*SCALE, -y2*SCALE + Display.height*SCALE);
		renderer.end();

		renderer.dispose();

		DragonApp.spriteBatch.begin();

	}
	
	public static void drawRectStub(int posX, int posY, int col, int row, Types.Color hueDef) {
		
	}
	
	public static void drawCircleStub(int posX, int posY, float radius, Types.Color hueDef) {
		
	}
}

/*
 * Starts the game so fonts and their textures are registered, then draws through a SpriteBatch
 * subclass that records the texture passed to each draw. This checks that drawString and
 * drawIndices use the texture for each call's own text type, not one left over from the call
 * before.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bralaren.dragon.ImageRegistry;

import device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text drawn with the fonts the start loads (J1), each glyph from its own text type's texture. */
@RunWith(RobolectricTestRunner.class)
public class FontRendererTest {

	@Test
	public void aPlainCallAfterAnOutlineCallDrawsFromThePlainTexture() {
		new Device().start().frames(400);
		List<Texture> drawn = new ArrayList<Texture>();
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
				drawn.add(texture);
			}
		};
		FontRenderer font = new FontRenderer(batch);
		// The renderer draws only into the recording batch; the two textures are looked up by name
		// from the registry the start filled.
		font.loadFonts("");
		Texture plain = ImageRegistry.getTexture(new Types.ImageRef(-1, -1), "ID1_Dialogs15_Plain_0");
		Texture outline = ImageRegistry.getTexture(new Types.ImageRef(-1, -1), "ID1_Dialogs15_Outline_0");
		assertNotNull(plain);

		font.drawString("A", 10, 10, 0, FontRenderer.TEXT_TYPE_OUTLINE);
		font.drawString("A", 10, 10, 0, FontRenderer.TEXT_TYPE_PLAIN);
		Vector<Integer> glyphs = new Vector<Integer>();
		glyphs.add(0);
		font.drawIndices(glyphs, 10, 10, 0, FontRenderer.TEXT_TYPE_OUTLINE);
		font.drawIndices(glyphs, 10, 10, 0, FontRenderer.TEXT_TYPE_PLAIN);
		batch.dispose();
		// One glyph per call gives one draw each, so the four calls must record outline, plain,
		// outline, plain in that order.
		assertEquals(List.of(outline, plain, outline, plain), drawn);
	}
}

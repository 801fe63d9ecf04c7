/*
 * Keeps a list of bitmap fonts read from binary definition files, where a font ID is simply that
 * font's position in the list, so loadFonts has to run before anything is measured or drawn. Each
 * public draw overload fills in an alignment and a color and then calls drawStringAt or
 * drawIndicesAt. Those flip y, shift the start point by the alignment, and step a pen rightward by
 * each glyph's advance. The page texture and the font it came from are kept in fields between
 * calls, so consecutive glyphs on the same page reuse one texture.
 */
package com.bralaren.framework;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.bralaren.dragon.ImageRegistry;
import com.bralaren.dragon.Display;

import java.util.Vector;

/**
 * Loads binary font definitions and draws either strings or lists of glyph indices through the
 * batch given to the constructor. Callers pass y measured downward from the top of the display,
 * and drawing flips it against Display.height.
 */
public class FontRenderer {

	/**
	 * Texture of the page fetched last; the next glyph reuses it when its page and font match, and
	 * while it is null glyphs are neither drawn nor advanced.
	 */
	private Texture glyphTexture = null;

	public static final int TEXT_ALIGN_LEFT  = 1;
	public static final int TEXT_ALIGN_CENTER = 2;
	public static final int TEXT_ALIGN_RIGHT = 3;

	public static final int TEXT_VALIGN_TOP = 1;
	public static final int TEXT_VALIGN_MIDDLE = 2;
	public static final int TEXT_VALIGN_BOTTOM = 3;

	/**
	 * A text type is used directly as an index into texturePrefixes: 0 picks the first prefix read
	 * from the font file and 1 the second.
	 */
	public static final int TEXT_TYPE_PLAIN = 0;
	public static final int TEXT_TYPE_OUTLINE = 1;

	/**
	 * One font as read by loadFonts: two texture name prefixes, the vertical metrics that
	 * alignment uses, and the glyph table.
	 */
	private class FontDef{
		String name;
		String[] texturePrefixes;
		int pageWidth;
		int ascent;
		int descent;
		int lineHeight;
		Vector<GlyphDef> glyphs;

		FontDef(){
			name = "";
			texturePrefixes = new String[2];
			pageWidth = 0;
			ascent = 0;
			descent = 0;
			lineHeight = 0;
		}
	}

	/**
	 * One glyph: the character code it matches, its source rectangle on the texture page, the
	 * horizontal advance after drawing it, and the page number appended to the texture prefix.
	 */
	private class GlyphDef{
		int charCode = 0;
		int flags = 0;
		int regionX = 0;
		int regionY = 0;
		int regionWidth = 0;
		int regionHeight = 0;
		int advance = 0;
		int page = 0;

		GlyphDef(){}
	}

	/**
	 * An index into fonts is the font ID that every draw and measure method takes.
	 */
	private class FontList{
		Vector<FontDef> fonts;
		FontList(){ fonts = new Vector<FontDef>(); }
		String name;
	}

	private FontList fonts = null;

	private SpriteBatch batch = null;

	/**
	 * Shared by both draw paths; fontId records which font supplied glyphTexture, so switching
	 * fonts forces a new fetch even when the page numbers are equal.
	 */
	private class TextureState{
		Types.ImageRef cacheKey;
		int fontId;
		String textureName;

		TextureState(){
			cacheKey = new Types.ImageRef(-1, -1);
			fontId = -1;
			textureName = "";
		}

	}
	private TextureState textureState = null;

	/**
	 * White at full alpha, used by the overloads that take no color.
	 */
	private Types.Color defaultColor = null;

	/**
	 * Linear search by character code. When nothing matches it returns 0 rather than -1, so an
	 * unknown character measures and draws as the first glyph in the table.
	 */
	private int findGlyph(int aFontID, int aLetter){

		int c=0;
		int sz = fonts.fonts.get(aFontID).glyphs.size();
		while (c < sz ){
			if (fonts.fonts.get(aFontID).glyphs.get(c).charCode == aLetter){
				return c;
			}
			c++;
		}
		return 0;
	}

	/**
	 * Width is the sum of the glyph advances, e.g. advances 10 and 12 for a two-letter string give
	 * 22.
	 */
	private int measureString(String aString, int aFontID){

		int vTextSize = 0;

		int sz = aString.length();
		for (int t = 0; t < sz; t ++) {

			char vChar = aString.charAt(t);
			int vLetter = vChar;

			int vIdx = findGlyph(aFontID, vLetter);

			vTextSize += fonts.fonts.get(aFontID).glyphs.get(vIdx).advance;
		}

		return(vTextSize);
	}

	/**
	 * Same sum over glyph indices; negative entries add nothing, just as drawIndicesAt skips them.
	 */
	private int measureIndices(Vector<Integer> aLetterIdx, int aFontID){

		int vTextSize = 0;

		int sz = aLetterIdx.size();

		for (int t = 0; t < sz; t++) {

			int vIdx = aLetterIdx.get(t);

			if (vIdx > -1){
				vTextSize += fonts.fonts.get(aFontID).glyphs.get(vIdx).advance;
			}
		}

		return(vTextSize);
	}

	/**
	 * Moves _aPos in place from an anchor to the pen start. Center shifts left by half the
	 * measured width and right shifts by the whole width, e.g. width 60 at x 200 gives 170 or 140.
	 * The point is already flipped to y-up, so TOP lowers it by ascent, MIDDLE raises it by
	 * lineHeight, and BOTTOM raises it by lineHeight minus descent. Any other value leaves that
	 * axis unchanged.
	 */
	private void alignStringPos(String aString,
								int aTextAlignX,
								int aTextAlignY,
								int aFontID,
								/*in out*/ Types.FloatPoint _aPos){

		int vTextSize = 0;

		switch(aTextAlignX){
			case TEXT_ALIGN_CENTER:

				vTextSize = measureString(aString, aFontID);
				_aPos.x -= vTextSize / 2.0f;

				break;
			case TEXT_ALIGN_RIGHT:

				vTextSize = measureString(aString, aFontID);
				_aPos.x -= vTextSize;

				break;
			case TEXT_ALIGN_LEFT:
			default:
				break;
		}

		switch(aTextAlignY){
			case TEXT_VALIGN_TOP:
				_aPos.y = _aPos.y - fonts.fonts.get(aFontID).ascent;
			break;

			case TEXT_VALIGN_MIDDLE:
				_aPos.y = _aPos.y + fonts.fonts.get(aFontID).lineHeight;
			break;

			case TEXT_VALIGN_BOTTOM:
				_aPos.y = (_aPos.y + fonts.fonts.get(aFontID).lineHeight -
							  fonts.fonts.get(aFontID).descent);
			break;

			default:
			break;
		}
	}

	/**
	 * Index counterpart of alignStringPos with the same rules, measured by measureIndices; it
	 * changes only the point it is given.
	 */
	public void alignIndices(Vector<Integer> aLetterIdx,
								int aTextAlignX,
								int aTextAlignY,
								int aFontID,
								/*var*/ Types.FloatPoint _aPos){

		int vTextSize = 0;

		switch(aTextAlignX){
			case TEXT_ALIGN_CENTER:

				vTextSize = measureIndices(aLetterIdx, aFontID);
				_aPos.x -= vTextSize / 2.0f;

				break;
			case TEXT_ALIGN_RIGHT:

				vTextSize = measureIndices(aLetterIdx, aFontID);
				_aPos.x -= vTextSize;

				break;
			case TEXT_ALIGN_LEFT:
			default:
				break;
		}

		switch(aTextAlignY){
			case TEXT_VALIGN_TOP:
				_aPos.y -= fonts.fonts.get(aFontID).ascent;
			break;

			case TEXT_VALIGN_MIDDLE:
				_aPos.y += fonts.fonts.get(aFontID).lineHeight;
				break;

			case TEXT_VALIGN_BOTTOM:
				_aPos.y += (float)fonts.fonts.get(aFontID).lineHeight -
							  (float)fonts.fonts.get(aFontID).descent;
				break;

			default:
				break;
		}
	}

	/**
	 * With aCalculatePosByTextAlign false the text would start at the flipped point; every caller
	 * shown passes true. Each glyph's lower edge is drawn regionHeight below the pen, so the pen
	 * line marks the glyph tops.
	 */
	private void drawStringAt(String aString,
							  float aPosX,
							  float aPosY,
							  int aFontID,
							  int aTextType,
							  int aTextAlignX,
							  int aTextAlignY,
							  boolean aCalculatePosByTextAlign,
							  Types.Color aColor){

		int vTextureID = -1;

		GlyphDef vLetterDef;

		// flip the Y axis against the display height
		aPosY = (-(aPosY)) + Display.height;

		if (!aString.isEmpty()){

			// A new point keeps alignment from touching the caller's values; on a display 640
			// high, for example, y 100 arrives here as 540.
			Types.FloatPoint vPos = new Types.FloatPoint(aPosX, aPosY);

			if (aCalculatePosByTextAlign){
				alignStringPos(aString, aTextAlignX, aTextAlignY, aFontID, /*in,out*/ vPos);
			}
			int sz = aString.length();
			for (int c = 0; c < sz; c++){

				char vChar = aString.charAt(c);
				int vLetter = vChar;
				int vIdx = findGlyph(aFontID, vLetter);

				if (vIdx > -1){

					vLetterDef = fonts.fonts.get(aFontID).glyphs.get(vIdx);

					// glyphTexture lives between calls. vTextureID starts at -1 on every call, so
					// the first glyph always fetches the texture of its own page and text type;
					// later glyphs fetch again only when the page or the font changes.
					if ((vTextureID != (vLetterDef.page)) ||
						(textureState.fontId != aFontID)	) {

						vTextureID = vLetterDef.page;

						// The texture name is the prefix for this text type followed by the page
						// number as decimal text, e.g. the prefix with "2" appended for page 2.
						textureState.textureName = fonts.fonts.get(aFontID).texturePrefixes[aTextType] + Integer.toString(vTextureID);

						textureState.fontId = aFontID;

						textureState.cacheKey = new Types.ImageRef(-1, -1);

						glyphTexture = ImageRegistry.getTexture(textureState.cacheKey, textureState.textureName);

					}

					if (glyphTexture != null){

						// The batch keeps this tint after the call returns, so later draws through
						// the same batch are tinted as well.
						batch.setColor(aColor.red, aColor.green, aColor.blue, aColor.alpha);

						batch.draw(glyphTexture, vPos.x, (vPos.y - vLetterDef.regionHeight),
								vLetterDef.regionX, vLetterDef.regionY,
								vLetterDef.regionWidth, vLetterDef.regionHeight

								);
						// The pen moves only after a texture was found, so a glyph whose page is
						// missing takes up no width.
						vPos.x += vLetterDef.advance;

					}
				}
			}
		}
	}

	/**
	 * Same pipeline as drawStringAt but for glyph indices: alignment always runs, and glyphs sit
	 * with their lower edge on the pen line instead of hanging below it.
	 */
	private void drawIndicesAt(Vector<Integer> aLetterIdx,
							   float aPosX,
							   float aPosY,
							   int aFontID,
							   int aTextType,
							   int aTextAlignX,
							   int aTextAlignY,
							   Types.Color aColor){

		// flip the Y axis against the display height
		aPosY = (-(aPosY)) + Display.height;

		GlyphDef vLetterDef;

		int vTextureID = -1;

		Types.FloatPoint vPos = new Types.FloatPoint(aPosX, aPosY);

		alignIndices(aLetterIdx, aTextAlignX, aTextAlignY, aFontID, vPos);

		int sz = aLetterIdx.size();

		for (int c = 0; c < sz; c++){

			int vIdx = aLetterIdx.get(c);

			// A negative entry is skipped and the pen does not move.
			if (vIdx > -1){
				vLetterDef = fonts.fonts.get(aFontID).glyphs.get(vIdx);

				if (	(vTextureID != (vLetterDef.page)) ||
						(textureState.fontId != aFontID)	) {

					vTextureID = vLetterDef.page;

					textureState.textureName = fonts.fonts.get(aFontID).texturePrefixes[aTextType] + Integer.toString(vTextureID);

					textureState.fontId = aFontID;

					textureState.cacheKey = new Types.ImageRef(-1, -1);

					glyphTexture = ImageRegistry.getTexture(textureState.cacheKey, textureState.textureName);

				}

				if (glyphTexture != null){

					batch.setColor(aColor.red, aColor.green, aColor.blue, aColor.alpha);

					batch.draw(glyphTexture, vPos.x, vPos.y,
							vLetterDef.regionX, vLetterDef.regionY,
							vLetterDef.regionWidth, vLetterDef.regionHeight

							);

					vPos.x += vLetterDef.advance;
				}
			}
		}
	}

	/**
	 * The batch is only borrowed: this class calls setColor and draw on it but never begin or end,
	 * so draw calls must come while the caller has the batch begun.
	 */
	public FontRenderer(SpriteBatch aSpriteBatch){
		batch = aSpriteBatch;
		fonts = new FontList();
		textureState = new TextureState();

		defaultColor = new Types.Color(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Left, vertically middle-aligned, white text; the overloads that follow differ only in where
	 * the color and alignment come from.
	 */
	public void drawString(String aString,
									  float aPosX,
									  float aPosY,
									  int aFontID,
									  int aTextType){

		drawStringAt(aString, aPosX, aPosY, aFontID, aTextType,
					 TEXT_ALIGN_LEFT, TEXT_VALIGN_MIDDLE, true, defaultColor);

	}

	/**
	 * White with the given alpha, so 0.5 draws half-transparent text.
	 */
	public void drawStringAlpha(String aString,
									  float aPosX,
									  float aPosY,
									  int aFontID,
									  int aTextType,
									  float aAlpha){

		Types.Color vColor = new Types.Color(1.0f, 1.0f, 1.0f, aAlpha);

		drawStringAt(aString, aPosX, aPosY, aFontID, aTextType,
					 TEXT_ALIGN_LEFT, TEXT_VALIGN_MIDDLE, true, vColor);

	}

	public void drawString(String aString,
									  float aPosX,
									  float aPosY,
									  int aFontID,
									  int aTextType,
									  Types.Color aColor){

		drawStringAt(aString, aPosX, aPosY, aFontID, aTextType,
					 TEXT_ALIGN_LEFT, TEXT_VALIGN_MIDDLE, true, aColor);

	}

	public void drawAligned(String aString,
									  float aPosX,
									  float aPosY,
									  int aFontID,
									  int aTextType,
									  int aTextAlignX,
									  int aTextAlignY){

		drawStringAt(aString, aPosX, aPosY, aFontID, aTextType,
					 aTextAlignX, aTextAlignY, true, defaultColor);
	}

	public void drawAlignedAlpha(String aString,
									  float aPosX,
									  float aPosY,
									  int aFontID,
									  int aTextType,
									  int aTextAlignX,
									  int aTextAlignY,
									  float aAlpha){

		Types.Color vColor = new Types.Color(1.0f, 1.0f, 1.0f, aAlpha);

		drawStringAt(aString, aPosX, aPosY, aFontID, aTextType,
					 aTextAlignX, aTextAlignY, true, vColor);
	}

	public void drawAligned(String aString,
									  float aPosX,
									  float aPosY,
									  int aFontID,
									  int aTextType,
									  int aTextAlignX,
									  int aTextAlignY,
									  Types.Color aColor){

		drawStringAt(aString, aPosX, aPosY, aFontID, aTextType,
					 aTextAlignX, aTextAlignY, true, aColor);
	}

	/**
	 * Int coordinates widen to float for drawIndicesAt.
	 */
	public void drawIndices(Vector<Integer> aLetterIdx,
									 int aPosX,
									 int aPosY,
									 int aFontID,
									 int aTextType){

		drawIndicesAt(aLetterIdx, aPosX, aPosY, aFontID, aTextType,
					  TEXT_ALIGN_LEFT, TEXT_VALIGN_MIDDLE, defaultColor);
	}

	public void drawIndicesAlpha(Vector<Integer> aLetterIdx,
									 int aPosX,
									 int aPosY,
									 int aFontID,
									 int aTextType,
									 float aAlpha){

		Types.Color vColor = new Types.Color(1.0f, 1.0f, 1.0f, aAlpha);

		drawIndicesAt(aLetterIdx, aPosX, aPosY, aFontID, aTextType,
					  TEXT_ALIGN_LEFT, TEXT_VALIGN_MIDDLE, vColor);
	}

	public void drawIndices(Vector<Integer> aLetterIdx,
							  int aPosX,
							  int aPosY,
							  int aFontID,
							  int aTextType,
							  Types.Color aColor){
		drawIndicesAt(aLetterIdx, aPosX, aPosY, aFontID, aTextType,
					  TEXT_ALIGN_LEFT, TEXT_VALIGN_MIDDLE, aColor);
	}

	public void drawIndicesAligned(Vector<Integer> aLetterIdx,
									 int aPosX,
									 int aPosY,
									 int aFontID,
									 int aTextType,
									 int aTextAlignX,
									 int aTextAlignY){

		drawIndicesAt(aLetterIdx, aPosX, aPosY, aFontID, aTextType,
					 aTextAlignX, aTextAlignY, defaultColor);
	}

	public void drawIndicesAlignedAlpha(Vector<Integer> aLetterIdx,
									 int aPosX,
									 int aPosY,
									 int aFontID,
									 int aTextType,
									 int aTextAlignX,
									 int aTextAlignY,
									 float aAlpha){

		Types.Color vColor = new Types.Color(1.0f, 1.0f, 1.0f, aAlpha);

		drawIndicesAt(aLetterIdx, aPosX, aPosY, aFontID, aTextType,
					 aTextAlignX, aTextAlignY, vColor);
	}

	public void drawIndicesAligned(Vector<Integer> aLetterIdx,
									 int aPosX,
									 int aPosY,
									 int aFontID,
									 int aTextType,
									 int aTextAlignX,
									 int aTextAlignY,
									 Types.Color aColor){

		drawIndicesAt(aLetterIdx, aPosX, aPosY, aFontID, aTextType,
					 aTextAlignX, aTextAlignY, aColor);
	}

	/**
	 * Picks the HD file list when the display is 960 wide and the SD list otherwise. IDs follow
	 * list order, so when both files load ID 0 is the first and ID 1 the second; a file that fails
	 * to load is skipped and the next file takes its ID.
	 */
	public void loadFonts(String aPath){

		Vector<String> vFontDefs = new Vector<String>();

		if (Display.width == 960){

			TMainForm.logLine("Adding HD fonts... ");

			vFontDefs.add("Graphics/Fonts/ID1_Dialogs15.fd");
			vFontDefs.add("Graphics/Fonts/ID2_Dialogs22.fd");
		}else{

			TMainForm.logLine("Adding SD fonts... ");

			vFontDefs.add("GraphicsSD/Fonts/ID1_Dialogs9.fd");
			vFontDefs.add("GraphicsSD/Fonts/ID2_Dialogs12.fd");
		}

		FontDef vFontDef;

		for (int c = 0; c < vFontDefs.size(); c ++){

			BinaryFileReader br = new BinaryFileReader(vFontDefs.get(c), Files.FileType.Internal);

			// Fields come in file order: two prefix strings, page width, ascent, descent, line
			// height, glyph count, then eight ints per glyph in GlyphDef field order.
			if (br.loaded){

				vFontDef = new FontDef();

				vFontDef.name = FileUtils.getFileBaseName(vFontDefs.get(c), true);

				vFontDef.texturePrefixes[0] = br.readString();

				vFontDef.texturePrefixes[1] = br.readString();

				vFontDef.pageWidth = br.readInt();

				vFontDef.ascent = br.readInt();
				vFontDef.descent = br.readInt();
				vFontDef.lineHeight = br.readInt();

				vFontDef.glyphs = new Vector<GlyphDef>();

				int sz = br.readInt();

				GlyphDef vLetterDef;
				for (int d = 0; d < sz; d ++){

					vLetterDef = new GlyphDef();
					vLetterDef.charCode = br.readInt();
					vLetterDef.flags = br.readInt();
					vLetterDef.regionX = br.readInt();
					vLetterDef.regionY = br.readInt();
					vLetterDef.regionWidth = br.readInt();
					vLetterDef.regionHeight = br.readInt();
					vLetterDef.advance = br.readInt();
					vLetterDef.page = br.readInt();

					vFontDef.glyphs.add(vLetterDef);
				}

				fonts.fonts.add(vFontDef);
			}

			// The reader is reset whether or not the file loaded.
			br.reset();
		}
	}
}

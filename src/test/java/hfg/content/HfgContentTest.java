/*
 * Checks the content loaders against the app's bundled assets under Robolectric. AssetLoader reads
 * bitmaps, text and JSON, giving null or an empty string for a missing asset or one whose JSON top
 * level has the wrong shape. It copies an asset onto a file whose parent folders don't exist yet,
 * and unzips an archive into a folder without replacing a file already there. TexturePackerBuffer
 * keeps named rects cut from sprite sheets, adding to them across loads until release.
 * TextureAssetParser hands each frame object to onFrameLoad while its src field holds the sheet
 * bitmap.
 */
package hfg.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HfgContentTest {

	private final AssetManager am = RuntimeEnvironment.getApplication().getAssets();
	private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

	@Test
	public void assetLoaderReadsBitmapsTextAndJson() throws Exception {
		Bitmap map = AssetLoader.getBitmap(am, "map.jpg");
		assertEquals(1200, map.getWidth());
		assertEquals(480, map.getHeight());
		// A missing asset gives null rather than throwing.
		assertNull(AssetLoader.getBitmap(am, "missing.png"));

		assertTrue(AssetLoader.getText(am, "sprite/ui.json").startsWith("{\"frames\":["));
		// For text, a missing asset gives an empty string, not null.
		assertEquals("", AssetLoader.getText(am, "missing.json"));

		JSONObject ui = AssetLoader.getJson(am, "sprite/ui.json");
		assertEquals("ui.png", ui.getJSONObject("meta").getString("image"));
		assertEquals(13, ui.getJSONArray("frames").length());
		// getJson accepts only an object at the top level, so an array file gives null;
		// getJsonArray below is the mirror case.
		assertNull(AssetLoader.getJson(am, "test/array.json"));
		assertNull(AssetLoader.getJson(am, "missing.json"));

		assertEquals("two", AssetLoader.getJsonArray(am, "test/array.json").getString(1));
		assertNull(AssetLoader.getJsonArray(am, "sprite/ui.json"));
		assertNull(AssetLoader.getJsonArray(am, "missing.json"));
	}

	@Test
	public void assetLoaderCopiesAndUnzips() throws Exception {
		File copy = new File(dir, "new/folder/lock.png");
		AssetLoader.copyAssetFile(am, "lock.png", copy);
		assertArrayEquals(am.open("lock.png").readAllBytes(), Files.readAllBytes(copy.toPath()));
		// Copying a different asset and then lock.png again onto the same target must leave
		// exactly lock.png's bytes, so each copy fully replaces what was there.
		AssetLoader.copyAssetFile(am, "map.jpg", copy);
		AssetLoader.copyAssetFile(am, "lock.png", copy);
		assertArrayEquals(am.open("lock.png").readAllBytes(), Files.readAllBytes(copy.toPath()));

		File db = new File(dir, "db");
		db.mkdirs();
		// The marker written before extraction must survive, which shows the zip does not
		// overwrite an existing core.db.
		Files.writeString(new File(db, "core.db").toPath(), "marker");
		AssetLoader.extractAssetZip(am, "db.zip", db.getPath());
		assertEquals("marker", Files.readString(new File(db, "core.db").toPath()));
		for (String name : new String[] { "effect.db", "kenji.db", "mei.db", "bandit.db", "brute.db" }) {
			byte[] head = new byte[15];
			// Each extracted database must start with the 15-byte SQLite header text, which shows
			// the bytes came out of the zip intact.
			System.arraycopy(Files.readAllBytes(new File(db, name).toPath()), 0, head, 0, 15);
			assertEquals(name, "SQLite format 3", new String(head, "US-ASCII"));
		}
		// This zip holds a file under sub/ with no folder entry before it, so extraction has to
		// create the parent folder itself.
		AssetLoader.extractAssetZip(am, "test/nested.zip", db.getPath());
		assertEquals("no folder entry before it", "nested", Files.readString(new File(db, "sub/a.txt").toPath()));
	}

	@Test
	public void texturePackerBufferCutsNamedRects() {
		TexturePackerBuffer buffer = new TexturePackerBuffer() {
		};
		assertTrue(buffer.isEmpty());
		buffer.loadTexture(am, "sprite/ui.json");
		assertFalse(buffer.isEmpty());
		// The rect spans 160 to 232 by 96 to 168, which is 72 by 72, matching the size of the
		// bitmap cut below.
		assertEquals(new Rect(160, 96, 232, 168), buffer.getRect("btn_jump.png"));
		Bitmap jump = buffer.getBitmap("btn_jump.png");
		assertEquals(72, jump.getWidth());
		assertEquals(72, jump.getHeight());
		assertFalse(buffer.hasRect("nothing.png"));
		assertNull(buffer.getBitmap("nothing.png"));

		// Loading a plain image that has no frame JSON leaves the rects and bitmaps already held
		// unchanged.
		buffer.loadTexture(am, "lock.png");
		assertFalse(buffer.isEmpty());
		assertEquals(new Rect(160, 96, 232, 168), buffer.getRect("btn_jump.png"));
		assertEquals(72, buffer.getBitmap("btn_jump.png").getWidth());

		// A second sheet adds its rects next to the first sheet's, so names from both stay
		// reachable.
		buffer.loadTexture(am, "sprite/effect.json");
		assertTrue(buffer.hasRect("btn_jump.png"));
		assertEquals(new Rect(78, 272, 126, 284), buffer.getRect("shadow.png"));

		buffer.release();
		assertTrue(buffer.isEmpty());
		assertFalse(buffer.hasRect("shadow.png"));
		assertNull(buffer.getBitmap("shadow.png"));
	}

	@Test
	public void textureAssetParserHandsEachFrameOn() {
		final List<JSONObject> frames = new ArrayList<>();
		final List<Bitmap> srcs = new ArrayList<>();
		// The override reads the protected src field, so it shows src is already set while each
		// frame is handed on; the last entry is compared with the final src below.
		TextureAssetParser parser = new TextureAssetParser() {
			@Override
			protected void onFrameLoad(JSONObject frame) {
				frames.add(frame);
				srcs.add(src);
			}
		};
		parser.loadTexture(am, "sprite/effect.json");
		assertEquals(33, frames.size());
		assertEquals("shadow.png", frames.get(0).optString("filename"));
		assertEquals(48, frames.get(0).optJSONObject("frame").optInt("w"));
		assertEquals(256, parser.src.getWidth());
		assertEquals(289, parser.src.getHeight());
		assertSame(parser.src, srcs.get(32));

		frames.clear();
		// A frame file without a usable image delivers no frames and leaves src null.
		parser.loadTexture(am, "test/noimage.json");
		assertTrue(frames.isEmpty());
		assertNull(parser.src);

		parser.loadTexture(am, "sprite/effect.json");
		// A failed load after a good one resets src to null instead of keeping the previous sheet.
		parser.loadTexture(am, "lock.png");
		assertNull(parser.src);
	}
}

/*
 * Checks that BinaryFileWriter cuts a string to 255 bytes and keeps the next value readable, by
 * pointing Gdx.files at a temporary directory and reading back with BinaryFileReader.
 */
package com.bralaren.framework;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class BinaryFileWriterTest {

	/**
	 * Taken at construction and restored after each test, because the test replaces this global.
	 */
	private final com.badlogic.gdx.Files savedFiles = Gdx.files;

	@After
	public void restoreFiles() {
		Gdx.files = savedFiles;
	}

	@Test
	public void aLongStringReadsBackCutTo255BytesWithTheValueAfterIt() throws Exception {
		File dir = Files.createTempDirectory("bfw").toFile();
		// Every local or other file handle resolves inside dir.
		Gdx.files = (com.badlogic.gdx.Files) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { com.badlogic.gdx.Files.class },
				(proxy, method, args) -> new FileHandle(new File(dir, (String) args[0])));
		// 300 one-byte characters, 45 over the limit; the int after the string reads 8 only if the
		// reader skips exactly the bytes written.
		String longName = new String(new char[300]).replace('\0', 'a');
		BinaryFileWriter bw = new BinaryFileWriter("test.dat");
		bw.writeString(longName);
		bw.writeInt(8);
		bw.save();
		BinaryFileReader br = new BinaryFileReader("test.dat", com.badlogic.gdx.Files.FileType.Local);
		assertEquals(longName.substring(0, 255), br.readString());
		assertEquals(8, br.readInt());
	}
}

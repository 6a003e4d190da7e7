/*
 * Runnable that copies every character from a reader into a file, creating or truncating the file,
 * so the copy can run on its own thread.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ReaderToFileCopier implements Runnable {
	final File file;
	final BufferedReader reader;

	ReaderToFileCopier(final File file_, BufferedReader reader_) {
		file = file_;
		reader = reader_;
	}

	@Override
	public void run() {
		int read;
		try {
			FileOutputStream os = new FileOutputStream(file);
			// The reader is read to its end but never closed here; its owner must close it.
			while ((read = reader.read()) != -1) {
				os.write(read);
			}
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

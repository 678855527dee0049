// Stand-in for the BelvoMex engine's API: the "file.service" that reads and writes local files.
package belvomex;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RSBFileService {
	public InputStream open(String path, String mode, boolean create) throws IOException {
		return new FileInputStream(path);
	}

	public OutputStream openWrite(String path, String mode, boolean create) throws IOException {
		return new FileOutputStream(path);
	}
}

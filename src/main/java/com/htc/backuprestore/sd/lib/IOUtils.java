package com.htc.backuprestore.sd.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class IOUtils {

	private static final int BUFFER_SIZE = 8192;

	// Copies until the end of in; neither stream is closed.
	static int copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int count = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			count += n;
		}
		return count;
	}
}

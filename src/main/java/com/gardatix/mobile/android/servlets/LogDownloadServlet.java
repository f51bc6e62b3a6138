package com.gardatix.mobile.android.servlets;

import b.a.a.b_2;
import b.a.a.c;
import b.a.a.e;
import b.a.l;

import com.gardatix.mobile.core3.AndrosImpl;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Streams the log file named by AndrosImpl back as an attachment; when that file does not exist
 * nothing is written at all.
 */
public class LogDownloadServlet extends b_2 {


	@Override
	protected void a(c req, e res) throws FileNotFoundException {
		try {
			String pathname = AndrosImpl.getLogFileName();
			File file = new File(pathname);
			if(file.exists()) 
			{
				l os = res.b();
				String contentType = b().c().a(pathname);

				if(contentType==null)
				{
					// Fallback when no type is found for the log's path.
					contentType = "application/octet-stream";
				}
				res.a(contentType);
				res.a((int)file.length());
				String headerKey = "Content-Disposition";
				String headerValue = String.format("attachment; filename=\"%s\"",new File(pathname).getName());
				res.a(headerKey, headerValue);



				// Copies in 4096-byte chunks, so a large log is never held in memory whole.
				byte[] bbuf = new byte[4096];
				DataInputStream in = new DataInputStream(new FileInputStream(file));

				while (in != null) 
				{
					int len = in.read(bbuf);
					// read returns -1 only at end of file; 0-byte reads just loop.
					if (len == -1) break;
					os.write(bbuf, 0, len);
				} 

				in.close();
				os.close();
			}
		} catch (IOException ex) {
			// IOException leaves unwrapped even though only FileNotFoundException is declared.
			throw sneakyThrow(ex);
		}
	}


	@Override
	protected void b(c req, e res) throws FileNotFoundException {
		a(req, res);
	}

	// rethrows checked I/O errors unchanged without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}


}

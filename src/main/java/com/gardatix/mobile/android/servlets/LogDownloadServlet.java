/*
 * Sends the app's log file to the client as a download attachment, with GET and POST handled the
 * same way. If the file does not exist, nothing is written and the response stays empty. I/O
 * errors are rethrown as they are, even though the methods declare only FileNotFoundException.
 */
package com.gardatix.mobile.android.servlets;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.gardatix.mobile.core3.AndrosImpl;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LogDownloadServlet extends HttpServlet {


	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws FileNotFoundException {
		try {
			String pathname = AndrosImpl.getLogFileName();
			File file = new File(pathname);
			if(file.exists()) 
			{
				ServletOutputStream os = res.getOutputStream();
				// The MIME type comes from the container's mapping for the file name, with a
				// generic binary type as the fallback.
				String contentType = getServletConfig().getServletContext().getMimeType(pathname);

				if(contentType==null)
				{
					contentType = "application/octet-stream";
				}
				res.setContentType(contentType);
				// The length is cast to int, so the header is correct only for files below 2 GiB.
				res.setContentLength((int)file.length());
				String headerKey = "Content-Disposition";
				String headerValue = String.format("attachment; filename=\"%s\"",new File(pathname).getName());
				res.setHeader(headerKey, headerValue);



				byte[] bbuf = new byte[4096];
				DataInputStream in = new DataInputStream(new FileInputStream(file));

				try {
					// The loop ends only through the break when read returns -1; each pass copies
					// up to 4096 bytes.
					while (in != null) 
					{
						int len = in.read(bbuf);
						if (len == -1) break;
						os.write(bbuf, 0, len);
					} 
				} finally {
					in.close();
				}
				os.close();
			}
		} catch (IOException ex) {
			throw sneakyThrow(ex);
		}
	}


	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws FileNotFoundException {
		doGet(req, res);
	}

	// rethrows checked I/O errors unchanged without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Java erases the generic cast, so any Throwable, checked ones included, leaves the method
		// unchanged; the declared return type lets callers write "throw sneakyThrow(ex)".
		throw (T) thrown;
	}


}

/*
 * Serves an HTTP page with a link to the log download, and accepts an uploaded file. The POST
 * handler expects the uploaded file as a File request attribute named "file" and the client's file
 * name as a parameter of the same name. It moves the file into the folder stored in the servlet
 * context and writes a plain status message back.
 */
package com.gardatix.mobile.android.servlets;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;

public class FileUploadServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {

		res.setContentType("text/html");
		res.getWriter().println("<html><head>"
					 +"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"
					 +"<title>Acme Panel</title>"
					 +"<style>"
					 +"html {background-color:#eeeeee}"
					 +" body { background-color:#FFFFFF; font-family:Tahoma,Arial,Helvetica,sans-serif; font-size:18x; margin-left:15%; margin-right:15%; border:3px groove #006600; padding:15px; } "
					 +"</style>"
					 +"</head>"
					 +"<body>"
					 +"<p><a href=\"/DownloadLog\">acme-app.log</a><br></p>" 
					 +"</body></html>"
					 );

	}


	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		StringBuffer done = new StringBuffer();

		String key = "file";

		// A missing attribute, or a path that no longer exists, both lead to "File does not
		// exist".
		File file = (File) req.getAttribute(key);

		if(file != null && file.exists()) 
		{
			if(file.isDirectory()) // a directory is rejected
			{ 
				done.append("File is a directory");
			}
			else
			{                        
				String uri = req.getParameter(key);

				// keep only the last part of a Windows-style client path
				File f = new File(uri);
				// getName removes everything up to the last '/', and the split on backslashes
				// keeps the last segment, so "C:\dir\a.txt" becomes "a.txt".
				String [] splitName = f.getName().split("\\\\");
				String name = splitName.length > 0 ? splitName[(splitName.length)-1] : "";

				// Rejects names that would point at the folder itself or its parent instead of a
				// file inside it.
				if(name.isEmpty() || name.equals(".") || name.equals(".."))
				{
					done.append("Invalid file name");
				}
				else
				{
					String folder = (String)getServletContext().getAttribute("temp.toolbox.upload.dir");

					File move = new File(folder+"/"+name);

					System.out.println("Renaming uploaded file " + file.getName() + " to " + move);

					// renameTo reports failure with false, not an exception, for example when the
					// target is on another file system.
					if (file.renameTo(move))
						done.append("File successfully uploaded.");
					else
						done.append("File could not be moved to the upload folder");
				}
			}
		}
		else
		{
			done.append("File does not exist");
		}
		res.getWriter().println(done);
	}


}

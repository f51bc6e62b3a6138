package com.gardatix.mobile.android.servlets;

import b.a.a.b_2;
import b.a.a.c;
import b.a.a.e;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class FileUploadServlet extends b_2 {

	@Override
	protected void a(c req, e res) throws UnsupportedEncodingException {

		res.a("text/html");
		// GET only renders a static page with a link to /DownloadLog.
		res.c().println("<html><head>"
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
	protected void b(c req, e res) {
		StringBuffer done = new StringBuffer();

		String key = "file";

		File file = (File) req.a(key);

		if(file != null && file.exists()) 
		{
			if(file.isDirectory()) // a directory is rejected
			{ 
				done.append("File is a directory");
			}
			else
			{                        
				String uri = req.b(key);

				// keep only the last part of a Windows-style client path
				File f = new File(uri);
				// Example: "C:\temp\x.log" gives "x.log"; a name with '/' has already been trimmed
				// by getName.
				String [] splitName = f.getName().split("\\\\");
				// A name made only of backslashes splits to an empty array, so "" is used and
				// rejected below.
				String name = splitName.length > 0 ? splitName[(splitName.length)-1] : "";

				// "." and ".." would make the target the upload folder itself or its parent.
				if(name.isEmpty() || name.equals(".") || name.equals(".."))
				{
					done.append("Invalid file name");
				}
				else
				{
					String folder = (String)c().c("temp.toolbox.upload.dir");

					// Target name is the folder setting, then "/", then the trimmed client name.
					File move = new File(folder+"/"+name);

					System.out.println("Renaming uploaded file " + file.getName() + " to " + move);

					file.renameTo(move);

					done.append("File successfully uploaded.");
				}
			}
		}
		else
		{
			done.append("File does not exist");
		}
	}


}

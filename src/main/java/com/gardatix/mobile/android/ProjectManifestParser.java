/*
 * Parses a manifest file into a Layer: readManifest loads the whole file into a byte array, and
 * parseManifest hands it to the parser, on failure rewinding and retrying as windows-1252 text.
 * Parser errors reach callers as SAXException.
 */
package com.gardatix.mobile.android;

import com.gardatix.mobile.config.Layer;
import com.gardatix.mobile.config.model.LayerParseException;
import com.gardatix.mobile.config.model.LayerParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ProjectManifestParser {

    private Layer parseManifest(ByteArrayInputStream in) throws IOException, SAXException {
        Layer layer = null;
        LayerParser parser = new LayerParser( new InputSource(in) );
        try {
            parser.setInputSource(new InputSource(in));
            layer = parser.parse();
        } catch (SAXException ex) {
            // reset and try windows-1252 because it is likely not utf8
            in.reset();
            // The reset above rewinds the ByteArrayInputStream to its start, since no mark was
            // set, so the retry reads every byte again; this is why the file is buffered in memory
            // first.
            InputSource inSource = new InputSource(new InputStreamReader(in, "windows-1252"));
            inSource.setEncoding("windows-1252");
            parser.setInputSource(inSource);
            try {
                // A second SAXException is not caught and leaves the method.
                layer = parser.parse();
            } catch (LayerParseException xmlException) {
                throw new SAXException(xmlException);
            }
        } catch (LayerParseException xmlException) {
            // LayerParseException is wrapped so callers handle only IOException and SAXException.
            throw new SAXException(xmlException);
        }

        return layer;
    }

    public Layer readManifest(String fileName) throws IOException, SAXException {
        FileInputStream fis = null;
        int bytesRead;
        // use a greater buffer size
        byte[] buffer = new byte[8192];
        Layer layer = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        try {
            // The name is used as given; a missing file throws FileNotFoundException before any
            // parsing.
            File file  =new File(fileName);

            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis, buffer.length);
            while((bytesRead = bis.read(buffer)) != -1)
                baos.write(buffer, 0, bytesRead);
        } finally {
            if (fis != null) try {fis.close(); fis = null;} catch (Exception e) {}
            if (bis != null) try {bis.close(); bis = null;} catch (Exception e) {}
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the collected bytes.
            if (baos != null) try {baos.close();} catch (Exception e) {}
        }
        layer = parseManifest(new ByteArrayInputStream(baos.toByteArray()));

        return layer;
    }

}

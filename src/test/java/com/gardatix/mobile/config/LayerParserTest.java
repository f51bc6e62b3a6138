/*
 * Feeds XML manifests to the layer parser from in-memory UTF-8 bytes and checks the Project it
 * yields. A full manifest must give the project's file name, build, size and sources. A File root
 * without a Project gives no project. A root other than File makes parse throw
 * LayerParseException.
 */
package com.gardatix.mobile.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import com.gardatix.mobile.config.model.LayerParseException;
import com.gardatix.mobile.config.model.LayerParser;

@RunWith(RobolectricTestRunner.class)
public class LayerParserTest {

    /**
     * Besides the Project element, the manifest also fills in application, resources and nested
     * controls, so the project is read from a document with other sections around it. Only the
     * Project attributes are asserted.
     */
    static final String MANIFEST = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<File ObjectDisplayList=\"1\" Type=\"Project\" Version=\"2.0\">\n"
            + "  <Project Build=\"20161103\" FileName=\"Villa Main.zip\" Size=\"48213\">\n"
            + "    <Sources><Source Build=\"7\" FileName=\"Villa Main.vtz\" Size=\"100\" Type=\"Main\">main</Source></Sources>\n"
            + "  </Project>\n"
            + "  <Application Debug=\"false\">\n"
            + "    <Platform Name=\"Android\"><OS>Android</OS><DisplayWidth>1280</DisplayWidth></Platform>\n"
            + "    <Information><ToolName>Tool</ToolName><Author>Me</Author></Information>\n"
            + "    <DefaultLaunchUrl>http://localhost/</DefaultLaunchUrl>\n"
            + "  </Application>\n"
            + "  <Resources>\n"
            + "    <Font Bold=\"true\" FaceName=\"Arial\" Id=\"1\" Size=\"12\"/>\n"
            + "    <Text Alignment=\"1\" FontId=\"1\" Id=\"2\">Hello<Color A=\"255\" B=\"0\" G=\"0\" R=\"255\"/></Text>\n"
            + "  </Resources>\n"
            + "  <Control Name=\"Page\" Type=\"Page\">\n"
            + "    <Position Units=\"px\" X=\"0\" X2=\"10\" Y=\"0\" Y2=\"10\"/>\n"
            + "    <Control Name=\"Button\" Type=\"Button\">\n"
            + "      <Offsets Analog=\"1\" Digital=\"2\" Serial=\"3\"/>\n"
            + "    </Control>\n"
            + "  </Control>\n"
            + "</File>\n";

    private static Layer parse(String xml) throws Exception {
        // as LoadProjectTask calls it
        ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        // Both InputSources wrap the same in-memory stream, so whichever one parse reads, it gets
        // the same bytes.
        LayerParser parser = new LayerParser(new InputSource(in));
        parser.setInputSource(new InputSource(in));
        return parser.parse();
    }

    @Test
    public void parsesTheProjectOfAFullManifest() throws Exception {
        Layer layer = parse(MANIFEST);

        Project project = layer.getProject();
        assertNotNull(project);
        assertEquals("Villa Main.zip", project.getFileName());
        // The expected values are the Build and Size attributes of the Project element in
        // MANIFEST.
        assertEquals(20161103L, project.getBuild());
        assertEquals(48213, project.getFileSize());
        assertNotNull(project.getSources());
    }

    @Test
    public void aManifestWithoutProjectHasNoProject() throws Exception {
        Layer layer = parse("<File Type=\"Project\"><Resources/></File>");

        // A File with only Resources gives null from getProject rather than an error.
        assertNull(layer.getProject());
    }

    @Test(expected = LayerParseException.class)
    public void aDocumentWithoutFileIsRefused() throws Exception {
        // The test passes only if parse throws LayerParseException.
        parse("<Manifest/>");
    }
}

package com.lanrobex.office.powerpoint.timing;

import com.lanrobex.office.powerpoint.drawingml.elements.AudioCD;
import com.lanrobex.office.powerpoint.drawingml.elements.AudioFile;
import com.lanrobex.office.powerpoint.drawingml.elements.EmbeddedWavAudioFile;
import com.lanrobex.office.powerpoint.drawingml.elements.QuickTimeFile;
import com.lanrobex.office.powerpoint.drawingml.elements.VideoFile;
import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

import org.xml.sax.Attributes;

/**
 * SAX handler for the nvPr element. Each recognised child gets a fresh handler stored in its own
 * field, and attributes fill the two flags.
 */
public final class ApplicationNonVisualDrawingProps extends ElementHandler2 {
    public boolean isPhoto = false;
    public boolean userDrawn = false;
    public Placeholder placeholder;
    public AudioCD audioCd;
    public EmbeddedWavAudioFile wavAudioFile;
    public AudioFile audioFile;
    public VideoFile videoFile;
    public QuickTimeFile quickTimeFile;
    public CustomerDataList customDataList;
    public ExtensionList extensionList;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("isPhoto");
        if (value != null) {
            // Accepts "true" in any case or "1". Any other text, including "0", sets the flag to
            // false.
            this.isPhoto = Boolean.parseBoolean(value) || "1".equals(value);
        }
        value = attributes.getValue("userDrawn");
        if (value != null) {
            this.userDrawn = Boolean.parseBoolean(value) || "1".equals(value);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        // A repeated child element replaces the earlier handler, so only the last one of each name
        // is kept.
        ElementHandler2 child;
        if ("ph".equals(uri)) {
            this.placeholder = new Placeholder();
            child = this.placeholder;
        } else if ("audioCd".equals(uri)) {
            this.audioCd = new AudioCD();
            child = this.audioCd;
        } else if ("wavAudioFile".equals(uri)) {
            this.wavAudioFile = new EmbeddedWavAudioFile();
            child = this.wavAudioFile;
        } else if ("audioFile".equals(uri)) {
            this.audioFile = new AudioFile();
            child = this.audioFile;
        } else if ("videoFile".equals(uri)) {
            this.videoFile = new VideoFile();
            child = this.videoFile;
        } else if ("quickTimeFile".equals(uri)) {
            this.quickTimeFile = new QuickTimeFile();
            child = this.quickTimeFile;
        } else if ("custDataLst".equals(uri)) {
            this.customDataList = new CustomerDataList();
            child = this.customDataList;
        } else if ("extLst".equals(uri)) {
            this.extensionList = new ExtensionList();
            child = this.extensionList;
        } else {
            // Unknown children abort the whole parse rather than being skipped.
            throw new RuntimeException("Element 'CT_ApplicationNonVisualDrawingProps' sholdn't have child element '" + uri + "'!");
        }
        return child;
    }
}

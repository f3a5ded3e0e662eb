package com.lanrobex.office.powerpoint.timing;

import org.xml.sax.Attributes;

import com.lanrobex.office.powerpoint.ooxml.parsing.ElementHandler2;

/**
 * Holds the write-protection verifier attributes. The first seven are required and the rest are
 * optional.
 */
public final class ModifyVerifier extends ElementHandler2 {
    public String providerType;
    public String algorithmClass;
    public String algorithmType;
    public long algorithmSid;
    public long spinCount;
    public String saltData;
    public String hashData;
    public String provider;
    public long algIdExt;
    public String algIdExtSource;
    public long providerTypeExt;
    public String providerTypeExtSource;

    @Override
    public final void readAttributes(Attributes attributes) {
        String value = attributes.getValue("cryptProviderType");
        // Each required attribute throws when absent. The strings fail through new String(null)
        // and the numbers through Long.parseLong.
        this.providerType = new String(value);
        String value2 = attributes.getValue("cryptAlgorithmClass");
        this.algorithmClass = new String(value2);
        String value3 = attributes.getValue("cryptAlgorithmType");
        this.algorithmType = new String(value3);
        // Values that are not numeric or overflow a long throw NumberFormatException.
        this.algorithmSid = Long.parseLong(attributes.getValue("cryptAlgorithmSid"));
        this.spinCount = Long.parseLong(attributes.getValue("spinCount"));
        String value4 = attributes.getValue("saltData");
        this.saltData = new String(value4);
        String value5 = attributes.getValue("hashData");
        this.hashData = new String(value5);
        // From here on, absent attributes leave the fields as null or 0.
        String value6 = attributes.getValue("cryptProvider");
        if (value6 != null) {
            this.provider = new String(value6);
        }
        value6 = attributes.getValue("algIdExt");
        if (value6 != null) {
            this.algIdExt = Long.parseLong(value6);
        }
        value6 = attributes.getValue("algIdExtSource");
        if (value6 != null) {
            this.algIdExtSource = new String(value6);
        }
        value6 = attributes.getValue("cryptProviderTypeExt");
        if (value6 != null) {
            this.providerTypeExt = Long.parseLong(value6);
        }
        value6 = attributes.getValue("cryptProviderTypeExtSource");
        if (value6 != null) {
            this.providerTypeExtSource = new String(value6);
        }
    }

    @Override
    public final ElementHandler2 newChild(String uri) {
        throw new RuntimeException("Element 'CT_ModifyVerifier' sholdn't have child element '" + uri + "'!");
    }
}

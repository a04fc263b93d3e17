<?xml version="1.0" encoding="UTF-8"?>
<!-- An SVRL report as text: each failed assertion with its location, one a line. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:svrl="http://purl.oclc.org/dsdl/svrl">
    <xsl:output method="text"/>
    <xsl:template match="/">
        <xsl:for-each select="//svrl:failed-assert">
            <xsl:value-of select="concat(normalize-space(svrl:text), ' (', @location, ')&#10;')"/>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>

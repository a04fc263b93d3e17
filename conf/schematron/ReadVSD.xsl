<?xml version="1.0" encoding="UTF-8"?>
<!-- The rules of a ReadVSD request, compiled to the XSLT that writes the SVRL report: the online
     check and the Prüfungsnachweis are requested. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:svrl="http://purl.oclc.org/dsdl/svrl" xmlns:vsd="http://ws.dranovia.de/conn/vsds/VSDService/v5.2">
    <xsl:template match="/">
        <svrl:schematron-output title="ReadVSD">
            <svrl:active-pattern id="ReadVSD"/>
            <xsl:for-each select="//vsd:ReadVSD">
                <svrl:fired-rule context="vsd:ReadVSD"/>
                <xsl:if test="not(vsd:PerformOnlineCheck = 'true')">
                    <svrl:failed-assert test="vsd:PerformOnlineCheck = 'true'" location="/ReadVSD/PerformOnlineCheck">
                        <svrl:text>ReadVSD wird ohne Online-Prüfung aufgerufen (PerformOnlineCheck muss true sein).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
                <xsl:if test="not(vsd:ReadOnlineReceipt = 'true')">
                    <svrl:failed-assert test="vsd:ReadOnlineReceipt = 'true'" location="/ReadVSD/ReadOnlineReceipt">
                        <svrl:text>ReadVSD fordert keinen Prüfungsnachweis an (ReadOnlineReceipt muss true sein).</svrl:text>
                    </svrl:failed-assert>
                </xsl:if>
            </xsl:for-each>
        </svrl:schematron-output>
    </xsl:template>
</xsl:stylesheet>

/*
 * Describes the certificate for one certificate reference, either as raw bytes or as a keystore
 * with type, password and alias, plus a file name. With no accessor type set, JAXB maps the public
 * getter/setter pairs and writes the byte arrays as Base64. equals and hashCode compare content
 * over the same six fields, with arrays compared element by element, so two separately loaded
 * copies of one configuration count as equal.
 */
package de.prinotor.puppetry.domain.config.card;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Certificate configured for one certificate reference of a card: either the certificate itself
 * (bytes) or a keystore holding it (keystore, keystoreType JKS or PKCS12, password, alias).
 */
@XmlRootElement
public class CardCertificate {

    private byte[] bytes;
    private byte[] keystore;
    private String keystoreType;
    private String fileName;
    private String password;
    private String alias;

    public CardCertificate() {
    }

    /**
     * Sets up the keystore form; bytes and keystoreType stay null until they are set separately.
     */
    public CardCertificate(byte[] keystore, String fileName, String password, String alias) {
        this.keystore = keystore;
        this.fileName = fileName;
        this.password = password;
        this.alias = alias;
    }

    /**
     * Returns the stored array itself, so changing its contents changes the results of equals and
     * hashCode for this object.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getKeystore() {
        return keystore;
    }

    public void setKeystore(byte[] keystore) {
        this.keystore = keystore;
    }

    public String getKeystoreType() {
        return keystoreType;
    }

    public void setKeystoreType(String keystoreType) {
        this.keystoreType = keystoreType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


    /**
     * Folds the six fields into one value, starting at 1 and multiplying by 31 before each field;
     * a null counts as 0 and arrays are hashed by content. With every field null, the result is
     * 31^6 = 887503681.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((alias == null) ? 0 : alias.hashCode());
        result = prime * result + Arrays.hashCode(bytes);
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + Arrays.hashCode(keystore);
        result = prime * result + ((keystoreType == null) ? 0 : keystoreType.hashCode());
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so an instance of a subclass never equals a
        // CardCertificate, which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        CardCertificate other = (CardCertificate) obj;
        if (alias == null) {
            if (other.alias != null)
                return false;
        } else if (!alias.equals(other.alias))
            return false;
        if (fileName == null) {
            if (other.fileName != null)
                return false;
        } else if (!fileName.equals(other.fileName))
            return false;
        // Arrays are compared by content; two null arrays are equal, but a null array and an empty
        // one are not.
        if (!Arrays.equals(bytes, other.bytes))
            return false;
        if (!Arrays.equals(keystore, other.keystore))
            return false;
        if (keystoreType == null) {
            if (other.keystoreType != null)
                return false;
        } else if (!keystoreType.equals(other.keystoreType))
            return false;
        if (password == null) {
            if (other.password != null)
                return false;
        } else if (!password.equals(other.password))
            return false;
        return true;
    }

}

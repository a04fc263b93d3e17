package de.prinotor.dranovia.connector.auth;

import de.prinotor.commons.crypt.keystore.KeyStoreContainer;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class KeyStoreData {

    private byte[] keystore;
    private String fileName;
    private String password;
    private String alias;

    public KeyStoreData() {
    }

    public KeyStoreData(byte[] keystore, String fileName, String password, String alias) {
        this.keystore = keystore;
        this.fileName = fileName;
        this.password = password;
        this.alias = alias;
    }

    public byte[] getKeystore() {
        return keystore;
    }

    public void setKeystore(byte[] keystore) {
        this.keystore = keystore;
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


    public static KeyStoreContainer getKeyStore(KeyStoreData k){
        if (k.getKeystore() != null) {
            return KeyStoreContainer.builder().fromBytes(k.getKeystore()).load(Optional.of(k.getPassword()));
        }
        else if (k.getFileName() != null) {
            return KeyStoreContainer.builder().fromPath(Paths.get(k.getFileName())).load(Optional.of(k.getPassword()));
        }
        throw new IllegalArgumentException("KeyStoreData requires either binary data or file name.");
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((alias == null) ? 0 : alias.hashCode());
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + Arrays.hashCode(keystore);
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        KeyStoreData other = (KeyStoreData) obj;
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
        if (!Arrays.equals(keystore, other.keystore))
            return false;
        if (password == null) {
            if (other.password != null)
                return false;
        } else if (!password.equals(other.password))
            return false;
        return true;
    }

}

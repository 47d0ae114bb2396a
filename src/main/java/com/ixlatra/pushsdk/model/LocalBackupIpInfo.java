package com.ixlatra.pushsdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup ip answer of the GSLB server as stored in the preferences: the encrypted answer and when
 * it was fetched (ms). Decrypted, it is a BackupIpEntity.
 */
public class LocalBackupIpInfo {
    private String encryptData;
    private long timestamp;

    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /** Decrypted backup ip answer; state 0 is success. */
    public static class BackupIpEntity {
        private int state;
        private DomainsData content;

        public int getState() {
            return state;
        }

        public DomainsData getContent() {
            return content;
        }
    }

    public static class DomainsData {
        private List<DomainDataElement> domains;

        public List<DomainDataElement> getDomains() {
            return domains;
        }
    }

    /** One domain and its backup addresses as "ip:port". */
    public static class DomainDataElement {
        private String domain;
        private ArrayList<String> ips;

        public String getDomain() {
            return domain;
        }

        public ArrayList<String> getIps() {
            return ips;
        }
    }
}

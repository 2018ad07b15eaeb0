// Stand-in for the SIP engine's settings (no network): holds the one account the app hands over.
package org.welrivel.sdk;

import android.text.TextUtils;

public class AbtoPhoneConfig {

    private long accountId = -1;
    private String user, password, domain;
    private int expire;
    boolean registered;

    /**
     * Replaces the account; it is not registered until AbtoPhone.register answers. An expire of
     * 0 means the registration never expires.
     */
    public long setAccount(String user, String password, String domain, int expire) {
        this.user = user;
        this.password = password;
        this.domain = domain;
        this.expire = expire;
        registered = false;
        accountId = 0;
        return accountId;
    }

    long getAccountId() {
        return accountId;
    }

    boolean hasCredentials() {
        return !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(domain);
    }

    public int getAccountExpire(int accId) {
        return accId == accountId ? expire : 0;
    }

    public String getAccountDomain(int accId) {
        return accId == accountId ? domain : null;
    }

    public boolean isAccountRegistered(long accId) {
        return registered && accId == accountId;
    }
}

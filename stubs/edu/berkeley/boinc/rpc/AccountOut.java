// Stand-in for the BOINC client: a project's answer to a sign-in or sign-up.
package edu.berkeley.boinc.rpc;

public class AccountOut {
    private final int errorNum;
    private final String errorMsg;
    private final String authenticator;

    public AccountOut(int errorNum, String errorMsg, String authenticator) {
        this.errorNum = errorNum;
        this.errorMsg = errorMsg;
        this.authenticator = authenticator;
    }

    // Null on error
    public String getAuthenticator() {
        return authenticator;
    }

    // 0 on success
    public int getErrorNum() {
        return errorNum;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}

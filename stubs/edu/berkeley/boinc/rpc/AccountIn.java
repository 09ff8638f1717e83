// Stand-in for the BOINC client: sign-in or sign-up details sent to a project.
package edu.berkeley.boinc.rpc;

public class AccountIn {
    private final String url;
    private final String email;
    private final String userName;
    private final String password;
    private final String teamName;
    private final boolean usesName;

    public AccountIn(String url, String email, String userName, String password, String teamName, boolean usesName) {
        this.url = url;
        this.email = email;
        this.userName = userName;
        this.password = password;
        this.teamName = teamName;
        this.usesName = usesName;
    }

    // Read by the stand-in's sign-in service
    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
